/*
 * Carries a PricingTable together with per-product price and visibility overrides. Each override
 * kind is kept in one map keyed by internal Integer product id and in another keyed by ERP product
 * String id. The object also holds sets of payment form ids and payment term ids. Equality and
 * hashing cover the table and the four maps only, so the payment id sets never affect comparison.
 */
package com.galdevex.ajili.model;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Uma Tabela de Preços, com seus preços especiais por produto específico.
 */
public class PricingTableWithPrices implements Serializable {
	
	/**
	 * Declared as the base PricingTable, so it can also hold a subclass instance. Equality then
	 * follows PricingTable's exact-class check.
	 */
	private PricingTable table;
	/**
	 * Nothing in this class keeps the Integer-keyed and ERP-keyed price maps consistent, so a
	 * product may appear in either, both or neither.
	 */
	@ApiModelProperty(example = "{ \"0\": 10.00, \"1\": 19.99 }", notes = "Pares contendo: ID do produto e seu preço")
	private Map<Integer, Double> specificPricePerProduct;
	
	@ApiModelProperty(example = "{ \"500-A\": 10.00, \"510-X\": 19.99 }", notes = "Pares contendo: ID ERP do produto e seu preço")
	private Map<String, Double> specificPricePerErpProduct;
	
	/**
	 * For a product missing from this map, Map.get returns null, which is not the same as an
	 * explicit false.
	 */
	@ApiModelProperty(example = "{ \"1\": true, \"2\": false }", notes = "Pares contendo: ID do produto e booleano indicando a visibilidade na tabela")
	private Map<Integer, Boolean> specificVisibilityPerProduct;
	
	@ApiModelProperty(example = "{ \"500-A\": false, \"510-X\": true }", notes = "Pares contendo: ID ERP do produto e seu visibilidata na tabela")
	private Map<String, Boolean> specificVisibilityPerErpProduct;

	/**
	 * The five-argument constructor does not set these two sets, and they are left out of equals
	 * and hashCode. Two objects that differ only in these sets compare equal.
	 */
	private Set<Integer> paymentFormsIds;
	private Set<Integer> paymentTermsIds;
	
	public PricingTableWithPrices() {
	}

	/**
	 * Assigns the four maps by reference without copying them, and leaves paymentFormsIds and
	 * paymentTermsIds null.
	 */
	public PricingTableWithPrices(PricingTable table, Map<Integer, Double> specificPricePerProduct,
			Map<String, Double> specificPricePerErpProduct, Map<Integer, Boolean> specificVisibilityPerProduct,
			Map<String, Boolean> specificVisibilityPerErpProduct) {
		super();
		this.table = table;
		this.specificPricePerProduct = specificPricePerProduct;
		this.specificPricePerErpProduct = specificPricePerErpProduct;
		this.specificVisibilityPerProduct = specificVisibilityPerProduct;
		this.specificVisibilityPerErpProduct = specificVisibilityPerErpProduct;
	}

	public Map<Integer, Double> getSpecificPricePerProduct() {
		return specificPricePerProduct;
	}

	public void setSpecificPricePerProduct(Map<Integer, Double> specificPricePerProduct) {
		this.specificPricePerProduct = specificPricePerProduct;
	}

	public PricingTable getTable() {
		return table;
	}

	public void setTable(PricingTable table) {
		this.table = table;
	}

	public Map<Integer, Boolean> getSpecificVisibilityPerProduct() {
		return specificVisibilityPerProduct;
	}

	public void setSpecificVisibilityPerProduct(Map<Integer, Boolean> specificVisibilityPerProduct) {
		this.specificVisibilityPerProduct = specificVisibilityPerProduct;
	}

	public Map<String, Double> getSpecificPricePerErpProduct() {
		return specificPricePerErpProduct;
	}

	public void setSpecificPricePerErpProduct(Map<String, Double> specificPricePerErpProduct) {
		this.specificPricePerErpProduct = specificPricePerErpProduct;
	}

	public Map<String, Boolean> getSpecificVisibilityPerErpProduct() {
		return specificVisibilityPerErpProduct;
	}

	public void setSpecificVisibilityPerErpProduct(Map<String, Boolean> specificVisibilityPerErpProduct) {
		this.specificVisibilityPerErpProduct = specificVisibilityPerErpProduct;
	}

	/**
	 * Uses the same five members as equals. By the Map contract, a map's hash is the sum of its
	 * entry hashes, so maps with the same entries hash the same whatever their implementation or
	 * iteration order.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((specificPricePerErpProduct == null) ? 0 : specificPricePerErpProduct.hashCode());
		result = prime * result + ((specificPricePerProduct == null) ? 0 : specificPricePerProduct.hashCode());
		result = prime * result + ((specificVisibilityPerProduct == null) ? 0 : specificVisibilityPerProduct.hashCode());
		// Reads through the getter while the other lines read the fields directly. The getter
		// returns the field unchanged, so the result is the same.
		result = prime * result + ((getSpecificVisibilityPerErpProduct() == null) ? 0 : getSpecificVisibilityPerErpProduct().hashCode());
		// Delegates to PricingTable.hashCode, which hashes all eleven table fields.
		result = prime * result + ((table == null) ? 0 : table.hashCode());
		return result;
	}

	/**
	 * Compares the four maps with Map.equals, which checks key-value pairs regardless of map
	 * class, and then compares the table with PricingTable.equals. Here an empty map never equals
	 * a null one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PricingTableWithPrices other = (PricingTableWithPrices) obj;
		if (specificPricePerErpProduct == null) {
			if (other.specificPricePerErpProduct != null)
				return false;
		} else if (!specificPricePerErpProduct.equals(other.specificPricePerErpProduct))
			return false;
		if (specificPricePerProduct == null) {
			if (other.specificPricePerProduct != null)
				return false;
		} else if (!specificPricePerProduct.equals(other.specificPricePerProduct))
			return false;
		if (specificVisibilityPerProduct == null) {
			if (other.specificVisibilityPerProduct != null)
				return false;
		} else if (!specificVisibilityPerProduct.equals(other.specificVisibilityPerProduct))
			return false;
		if (getSpecificVisibilityPerErpProduct() == null) {
			if (other.getSpecificVisibilityPerErpProduct() != null)
				return false;
		} else if (!getSpecificVisibilityPerErpProduct().equals(other.getSpecificVisibilityPerErpProduct()))
			return false;
		if (table == null) {
			if (other.table != null)
				return false;
		} else if (!table.equals(other.table))
			return false;
		return true;
	}

	/**
	 * Returns the set as stored, so changes made through it alter this object.
	 */
	public Set<Integer> getPaymentFormsIds() {
		return paymentFormsIds;
	}

	public void setPaymentFormsIds(Set<Integer> paymentFormsIds) {
		this.paymentFormsIds = paymentFormsIds;
	}

	public Set<Integer> getPaymentTermsIds() {
		return paymentTermsIds;
	}

	public void setPaymentTermsIds(Set<Integer> paymentTermsIds) {
		this.paymentTermsIds = paymentTermsIds;
	}

}
