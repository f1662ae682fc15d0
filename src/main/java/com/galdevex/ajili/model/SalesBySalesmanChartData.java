/*
 * Serializable row that pairs a salesman's id and name with valueSold, totalComission and volume.
 * Each field is set and read back as is, and all are boxed types that stay null until set.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesBySalesmanChartData implements Serializable {
	
	/**
	 * Fixed serialization version; changing it breaks reading instances serialized before the
	 * change.
	 */
	private static final long serialVersionUID = -6940113053221496810L;

	private String salesmanName;
	
	private Double valueSold;
	
	private Integer salesmanId;
	
	private Double totalComission;
	
	private Double volume;

	public String getSalesmanName() {
		return salesmanName;
	}

	public void setSalesmanName(String salesmanName) {
		this.salesmanName = salesmanName;
	}

	public Double getValueSold() {
		return valueSold;
	}

	public void setValueSold(Double valueSold) {
		this.valueSold = valueSold;
	}

	public Integer getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(Integer salesmanId) {
		this.salesmanId = salesmanId;
	}

	public Double getTotalComission() {
		return totalComission;
	}

	public void setTotalComission(Double totalComission) {
		this.totalComission = totalComission;
	}

	public Double getVolume() {
		return volume;
	}

	public void setVolume(Double volume) {
		this.volume = volume;
	}
}
