/*
 * Says whether a progressive discount counts products in the category or in the order, each with a
 * Portuguese phrase.
 */
package com.galdevex.ajili.model;

public enum ProgressiveDiscountScope {
	
	CATEGORY("dos produtos na categoria"),
	ORDER("dos produtos no pedido");
	
	private final String description;
	
	ProgressiveDiscountScope(String scopeDescription) {
		description = scopeDescription;
	}
	
	public String getDescription() {
		return description;
	}
}
