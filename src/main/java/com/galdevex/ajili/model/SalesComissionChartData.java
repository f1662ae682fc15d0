/*
 * Serializable row that holds a date with valueSold, averageTicket, numberOfOrders and
 * totalComission, each stored and returned as given with nothing derived.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class SalesComissionChartData implements Serializable {
	
	/**
	 * Fixed serialization version; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -1416189103953430326L;

	private Date date;
	
	private Double valueSold;
	
	private Double averageTicket;
	
	private Integer numberOfOrders;
	
	private Double totalComission;
	
	public Date getDate() {
		return date;
	}
	
	/**
	 * Stores the caller's Date reference itself, so later changes to that object show through
	 * getDate.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
	public Double getValueSold() {
		return valueSold;
	}
	
	public void setValueSold(Double valueSold) {
		this.valueSold = valueSold;
	}
	
	public Double getAverageTicket() {
		return averageTicket;
	}
	
	public void setAverageTicket(Double averageTicket) {
		this.averageTicket = averageTicket;
	}

	public Integer getNumberOfOrders() {
		return numberOfOrders;
	}

	public void setNumberOfOrders(Integer numberOfOrders) {
		this.numberOfOrders = numberOfOrders;
	}

	public Double getTotalComission() {
		return totalComission;
	}

	public void setTotalComission(Double totalComission) {
		this.totalComission = totalComission;
	}
}
