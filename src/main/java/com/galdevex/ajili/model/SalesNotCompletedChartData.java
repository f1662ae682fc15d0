/*
 * Serializable row that combines order and visit counts, an order total, the last visit time, a
 * situation code, a name and a prospecting stage. Setters store values unchanged and getters
 * return them.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class SalesNotCompletedChartData implements Serializable {
	private Integer countSalesOrders;
	
	private Integer countVisits;
	
	private Double salesOrderTotal;
	
	private Date lastVisitTime;
	
	/**
	 * Primitive int, so situation reads 0 until set and cannot hold null, unlike the boxed fields
	 * above.
	 */
	private int situation;
	
	private String name;
	
	private String prospectingStage;
	
	
	public String getProspectingStage() {
		return prospectingStage;
	}

	public void setProspectingStage(String prospectingStage) {
		this.prospectingStage = prospectingStage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSituation() {
		return situation;
	}

	public void setSituation(int situation) {
		this.situation = situation;
	}

	public Integer getCountSalesOrders() {
		return countSalesOrders;
	}
	
	public void setCountSalesOrders(Integer countSalesOrders) {
		this.countSalesOrders = countSalesOrders;
	}
	
	public Integer getCountVisits() {
		return countVisits;
	}
	
	public void setCountVisits(Integer countVisits) {
		this.countVisits = countVisits;
	}
	
	public Double getSalesOrderTotal() {
		return salesOrderTotal;
	}
	
	public void setSalesOrderTotal(Double salesOrderTotal) {
		this.salesOrderTotal = salesOrderTotal;
	}
	
	public Date getLastVisitTime() {
		return lastVisitTime;
	}
	
	/**
	 * Keeps the caller's Date reference, so changing that object afterwards alters this row.
	 */
	public void setLastVisitTime(Date lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}
}
