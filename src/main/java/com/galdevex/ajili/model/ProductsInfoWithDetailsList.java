/*
 * Pairs a list of ProductInfo with a product count and a total stock cost, all set separately
 * through setters.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.List;

public class ProductsInfoWithDetailsList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set on its own, so nothing here ties this count to the size of products.
	 */
	private Long totalProducts;
	
	private Double totalStockCost;
	
	private List<ProductInfo> products;

	public Long getTotalProducts() {
		return totalProducts;
	}

	public void setTotalProducts(Long totalProducts) {
		this.totalProducts = totalProducts;
	}

	public Double getTotalStockCost() {
		return totalStockCost;
	}

	public void setTotalStockCost(Double totalStockCost) {
		this.totalStockCost = totalStockCost;
	}

	public List<ProductInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfo> products) {
		this.products = products;
	}

}
