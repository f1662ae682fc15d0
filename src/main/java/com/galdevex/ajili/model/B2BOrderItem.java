/*
 * Pairs a product id with an ordered quantity. Build it empty and set both fields, or pass both to
 * the second constructor.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class B2BOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer productId;
	/**
	 * A Double, so 2.5 units fits.
	 */
	private Double quantity;

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public B2BOrderItem() {
	}
	
	public B2BOrderItem(Integer productId, Double quantity) {
		this.productId = productId;
		this.quantity = quantity;
	}

}
