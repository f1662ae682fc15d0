/*
 * Lets a model class expose and replace a String name.
 */
package com.galdevex.ajili.model;

public interface HasName {
	
	public String getName() ;

	public void setName(String _name) ;
	
}
