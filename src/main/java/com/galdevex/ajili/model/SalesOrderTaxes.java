/*
 * Extends an order with its items by adding order-level tax amounts keyed by tax code and a
 * separately set list of per-item tax holders. The list starts null while the tax map starts
 * empty, and a repeated code overwrites the earlier amount.
 */
package com.galdevex.ajili.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesOrderTaxes extends SalesOrderAndItems implements HasTaxes {

	private static final long serialVersionUID = 1L;

	private List<SalesOrderItemTaxes> itemsTaxes;
	private Map<String,Double> taxes = new HashMap<String, Double>();

	public List<SalesOrderItemTaxes> getItemsTaxes() {
		return itemsTaxes;
	}

	public void setItemsTaxes(List<SalesOrderItemTaxes> itemsTaxes) {
		this.itemsTaxes = itemsTaxes;
	}

	@Override
	public void setTax(String taxCode, Double taxAmount) {
		taxes.put(taxCode, taxAmount);
	}

	@Override
	public Double getTax(String taxCode) {
		return taxes.get(taxCode);
	}
	
}
