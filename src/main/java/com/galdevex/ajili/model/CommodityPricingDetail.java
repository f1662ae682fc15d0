/*
 * Adds a free-text responsible field to a pricing record; inherited equality and hashing ignore
 * it.
 */
package com.galdevex.ajili.model;

public class CommodityPricingDetail extends CommodityPricing {

	private String responsible;

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}


}
