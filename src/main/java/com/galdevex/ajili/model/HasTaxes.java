/*
 * Reads and writes Double tax values, each keyed by a tax name string.
 */
package com.galdevex.ajili.model;

public interface HasTaxes {
	
	public Double getTax(String name) ;
	
	public void setTax(String name, Double value) ;
	
}
