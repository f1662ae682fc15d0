/*
 * Extends ProgressiveDiscount with three text fields: a product name, a product category name and
 * pricing table names. The accessors only store and return these strings.
 */
package com.galdevex.ajili.model;

public class ProgressiveDiscountDetail extends ProgressiveDiscount {

	private String productName;
	private String productCategoryName;
	/**
	 * A single String, even though its name is plural; the class does no splitting or joining of
	 * its content.
	 */
	private String pricingTableNames;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCategoryName() {
		return productCategoryName;
	}

	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}

	public String getPricingTableNames() {
		return pricingTableNames;
	}

	public void setPricingTableNames(String pricingTableNames) {
		this.pricingTableNames = pricingTableNames;
	}

}
