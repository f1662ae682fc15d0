/*
 * Extends an order item with a product id and a map of tax amounts keyed by tax code, meeting
 * HasTaxes. Setting the same code twice keeps only the latest amount.
 */
package com.galdevex.ajili.model;

import java.util.HashMap;
import java.util.Map;

public class SalesOrderItemTaxes extends SalesOrderItem implements HasTaxes {

	private static final long serialVersionUID = 1L;
	private Integer productId;
	Map<String,Double> taxes = new HashMap<String, Double>();

	@Override
	public void setTax(String taxCode, Double taxAmount) {
		taxes.put(taxCode, taxAmount);
	}

	@Override
	public Double getTax(String taxCode) {
		return taxes.get(taxCode);
	}

	@Override
	public Integer getProductId() {
		return productId;
	}

	@Override
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
}
