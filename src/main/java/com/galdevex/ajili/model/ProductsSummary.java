/*
 * Holds two totals, a count of active products and a stock cost, both boxed and null until set.
 */
package com.galdevex.ajili.model;

public class ProductsSummary {

	private Long totalActiveProducts;

	private Double totalStockCost;

	public Long getTotalActiveProducts() {
		return totalActiveProducts;
	}

	public void setTotalActiveProducts(Long totalActiveProducts) {
		this.totalActiveProducts = totalActiveProducts;
	}

	public Double getTotalStockCost() {
		return totalStockCost;
	}

	public void setTotalStockCost(Double totalStockCost) {
		this.totalStockCost = totalStockCost;
	}

}
