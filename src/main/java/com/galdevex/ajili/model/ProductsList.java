/*
 * An ArrayList of Product that also carries public, directly assigned totals for product count and
 * stock cost.
 */
package com.galdevex.ajili.model;

import java.util.ArrayList;
import java.util.List;

public class ProductsList extends ArrayList<Product> implements List<Product> {

	private static final long serialVersionUID = 1L;
	
	public Long totalProducts;
	
	public Double totalStockCost;
	
}
