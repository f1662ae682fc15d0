/*
 * Holds one item's quantity, price, weight and dimensions for freight. It is serializable directly
 * rather than through the model base class.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class FreightItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a boxed Double that starts null, so readers must handle unset values before
	 * arithmetic; unboxing a null throws NullPointerException.
	 */
	private Double quantity;
	private Double price;
	private Double weight;
	/**
	 * No unit is fixed for the three dimensions in this class.
	 */
	private Double width;
	private Double height;
	private Double depth;

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Double getDepth() {
		return depth;
	}

	public void setDepth(Double depth) {
		this.depth = depth;
	}

}
