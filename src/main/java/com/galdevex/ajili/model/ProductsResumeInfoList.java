/*
 * An ArrayList of summary rows with public product-count and stock-cost totals.
 */
package com.galdevex.ajili.model;

import java.util.ArrayList;

public class ProductsResumeInfoList extends ArrayList<ProductResumeInfo> {
	
	public Long totalProducts;
	
	public Double totalStockCost;
	
}
