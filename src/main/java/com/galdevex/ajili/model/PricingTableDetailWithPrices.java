/*
 * Bundles a PricingTableDetail with three maps of per-product overrides keyed by Integer product
 * id: price, visibility and commission. Instances come from one of the field constructors or from
 * the no-argument constructor followed by setters. The class defines no equals or hashCode, so two
 * instances compare by identity.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Map;

public class PricingTableDetailWithPrices implements Serializable {

	/**
	 * Java serialization checks this value when deserializing, and a stream written with a
	 * different value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 3803340534256839623L;
	
	private PricingTableDetail table;
	private Map<Integer, Double> specificPricePerProduct;
	private Map<Integer, Boolean> specificVisibilityPerProduct;
	private Map<Integer, Double> specificComissionPerProduct;
	
	public PricingTableDetailWithPrices() {
	}

	/**
	 * This constructor never assigns specificComissionPerProduct, so it stays null. Callers of
	 * getSpecificComissionPerproduct must handle that null.
	 */
	public PricingTableDetailWithPrices(PricingTableDetail table, 
			Map<Integer, Double> specificPricePerProduct, Map<Integer, Boolean> specificVisibilityPerProduct) {
		super();
		this.table = table;
		// The maps are kept by reference, so changes the caller makes to them later show through
		// the getters.
		this.specificPricePerProduct = specificPricePerProduct;
		this.specificVisibilityPerProduct = specificVisibilityPerProduct;
	}
	
	public PricingTableDetailWithPrices(PricingTableDetail table, 
			Map<Integer, Double> specificPricePerProduct, Map<Integer, Boolean> specificVisibilityPerProduct, Map<Integer, Double> specificComissionPerProduct) {
		super();
		this.table = table;
		this.specificPricePerProduct = specificPricePerProduct;
		this.specificComissionPerProduct = specificComissionPerProduct;
		this.specificVisibilityPerProduct = specificVisibilityPerProduct;
	}

	public Map<Integer, Double> getSpecificPricePerProduct() {
		return specificPricePerProduct;
	}

	public void setSpecificPricePerProduct(Map<Integer, Double> specificPricePerProduct) {
		this.specificPricePerProduct = specificPricePerProduct;
	}

	public PricingTableDetail getTable() {
		return table;
	}

	public void setTable(PricingTableDetail table) {
		this.table = table;
	}

	public Map<Integer, Boolean> getSpecificVisibilityPerProduct() {
		return specificVisibilityPerProduct;
	}

	public void setSpecificVisibilityPerProduct(Map<Integer, Boolean> specificVisibilityPerProduct) {
		this.specificVisibilityPerProduct = specificVisibilityPerProduct;
	}
	
	/**
	 * Because the accessor names end in "Perproduct", bean introspection sees the property as
	 * specificComissionPerproduct, which is not the field's name.
	 */
	public Map<Integer, Double> getSpecificComissionPerproduct(){
		return specificComissionPerProduct;
	}
	public void setSpecificComissionPerproduct(Map<Integer, Double> specificComissionPerProduct){
		this.specificComissionPerProduct= specificComissionPerProduct;
	}
}
