/*
 * Groups a product with up to two stock grid details and a list of stock entries, each set on its
 * own through setters.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.List;

public class ProductStockGrid implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Product product;
	private StockGridDetail grid1;
	private StockGridDetail grid2;
	private List<Stock> stock;
	
	public void setProduct(Product product) {
		this.product = product;
	}
	
	public Product getProduct() {
		return product;
	}
	
	public void setGrid1(StockGridDetail grid1) {
		this.grid1 = grid1;
	}
	
	public StockGridDetail getGrid1() {
		return grid1;
	}
	
	public StockGridDetail getGrid2() {
		return grid2;
	}
	
	public void setGrid2(StockGridDetail grid2) {
		this.grid2 = grid2;
	}
	
	public List<Stock> getStock() {
		return stock;
	}
	
	public void setStock(List<Stock> stock) {
		this.stock = stock;
	}
	
	/**
	 * True only when both grids are set; grid1 alone, grid2 alone, or neither gives false.
	 */
	public boolean hasTwoGrids() {
		return grid1 != null && grid2 != null;
	}
	
}
