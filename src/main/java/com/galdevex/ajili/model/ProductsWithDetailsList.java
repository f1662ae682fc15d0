/*
 * An ArrayList of ProductDetail with public count and stock-cost totals, which callers assign
 * directly and which are not derived from the elements.
 */
package com.galdevex.ajili.model;

import java.util.ArrayList;
import java.util.List;

public class ProductsWithDetailsList extends ArrayList<ProductDetail> implements List<ProductDetail> {

	private static final long serialVersionUID = 1L;
	
	public Long totalProducts;
	
	public Double totalStockCost;
	
}
