/*
 * Serializable row that holds a sales reason's id and name with quantity, active and sold values.
 * Setters store each value as given and getters return it, with nothing derived or checked, so
 * every field stays null until set.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesByReasonChartData implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized rows fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2635120060538363435L;
	
	private Integer salesReasonId;
	private String salesReasonName;
	private Integer quantity;
	private Integer active;
	private Double sold;
	
	public Integer getSalesReasonId() {
		return salesReasonId;
	}
	public void setSalesReasonId(Integer salesReasonId) {
		this.salesReasonId = salesReasonId;
	}
	public String getSalesReasonName() {
		return salesReasonName;
	}
	public void setSalesReasonName(String salesReasonName) {
		this.salesReasonName = salesReasonName;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public Integer getActive() {
		return active;
	}
	public void setActive(Integer active) {
		this.active = active;
	}
	public Double getSold() {
		return sold;
	}
	public void setSold(Double sold) {
		this.sold = sold;
	}
}
