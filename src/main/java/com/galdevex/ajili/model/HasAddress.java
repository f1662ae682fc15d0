/*
 * Contract for models that hold one Address that can be read and replaced.
 */
package com.galdevex.ajili.model;

public interface HasAddress {

	public Address getAddress();
	public void setAddress(Address address);
	
}
