/*
 * Extends Product with a commission percentage, a category price index and a generated flag. The
 * accessors only store and return these three fields.
 */
package com.galdevex.ajili.model;

public class ProductDetail extends Product {

	private Double comissionPercentValue;
	/**
	 * Unlike Product's boxed fields, these two are primitives: they start at 0.0 and false and can
	 * never be null.
	 */
	private double indexCategoryPrice;
	private boolean generated;

	public Double getComissionPercentValue() {
		return comissionPercentValue;
	}

	public void setComissionPercentValue(Double comissionPercentValue) {
		this.comissionPercentValue = comissionPercentValue;
	}

	public double getIndexCategoryPrice() {
		return indexCategoryPrice;
	}

	public void setIndexCategoryPrice(double indexCategoryPrice) {
		this.indexCategoryPrice = indexCategoryPrice;
	}

	public boolean isGenerated() {
		return generated;
	}

	public void setGenerated(boolean generated) {
		this.generated = generated;
	}

}
