/*
 * Declares an Integer id with a getter and setter on top of HasId.
 */
package com.galdevex.ajili.model;

public interface HasCustomerId extends HasId {

	public Integer getId();
	public void setId(Integer id);
	
}
