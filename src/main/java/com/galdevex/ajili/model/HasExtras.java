/*
 * Contract for models that hold extra values in a map with String keys and values of any type.
 */
package com.galdevex.ajili.model;

import java.util.Map;

public interface HasExtras {

	public Map<String, Object> getExtras();
	public void setExtras(Map<String, Object> extras);
	
}
