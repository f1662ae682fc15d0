/*
 * Supplies display names for Entity constants; a null result makes Entity.getName fall back to the
 * constant's name.
 */
package com.galdevex.ajili.model;

public interface EntityTranslator {

	String translate(Entity entity);
	
}
