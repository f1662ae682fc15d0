/*
 * Lists what a progressive discount minimum is measured in, quantity, weight or value, each with a
 * Portuguese phrase.
 */
package com.galdevex.ajili.model;

public enum ProgressiveDiscountUnit {
	
	QUANTITY("a quantidade"),
	WEIGHT("o peso"),
	VALUE("o valor");
	
	private final String description;
	
	ProgressiveDiscountUnit(String unitDescription) {
		description = unitDescription;
	}
	
	public String getDescription() {
		return description;
	}

}
