/*
 * Carries one row of prospecting performance chart data for a customer. It holds the situation and
 * stage, the latest sales order with its value and time, the visit count and last visit, the
 * salesman name, the approval status and a total value. It is a plain serializable bean with no
 * logic of its own.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class ProspectingPerformanceChartData implements Serializable{
	
	/**
	 * A fixed serialVersionUID means Java serialization does not compute one from the class shape,
	 * so adding fields does not by itself break reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Situation and approval status are primitive ints, so an unset value reads as 0 rather than
	 * null, unlike the boxed fields.
	 */
	private int situation;
	private String prospectingStage;

	private String name;
	private Integer salesOrderId;

	private Double salesOrderValue;

	/**
	 * The getters and setters hand over the same mutable Date instance, so changing a returned
	 * date changes this row.
	 */
	private Date lastSalesOrderTime;

	private Date lastVisitTime;
	private Integer countVisits;

	private String salesmanName;
	private int approvalStatus;
	private Double totalValue;
	private String customApprovalStatusName;
	private Integer customerId;
	
	
	
	public int getSituation() {
		return situation;
	}
	public void setSituation(int situation) {
		this.situation = situation;
	}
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
	public Integer getSalesOrderId() {
		return salesOrderId;
	}
	public void setSalesOrderId(Integer salesOrderId) {
		this.salesOrderId = salesOrderId;
	}
	public Double getSalesOrderValue() {
		return salesOrderValue;
	}
	public void setSalesOrderValue(Double salesOrderValue) {
		this.salesOrderValue = salesOrderValue;
	}
	public Date getLastSalesOrderTime() {
		return lastSalesOrderTime;
	}
	public void setLastSalesOrderTime(Date lastSalesOrderTime) {
		this.lastSalesOrderTime = lastSalesOrderTime;
	}
	public Date getLastVisitTime() {
		return lastVisitTime;
	}
	public void setLastVisitTime(Date lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}
	public Integer getCountVisits() {
		return countVisits;
	}
	public void setCountVisits(Integer countVisits) {
		this.countVisits = countVisits;
	}
	public String getSalesmanName() {
		return salesmanName;
	}
	public void setSalesmanName(String salesmanName) {
		this.salesmanName = salesmanName;
	}
	public int getApprovalStatus() {
		return approvalStatus;
	}
	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
	public Double getTotalValue() {
		return totalValue;
	}
	public void setTotalValue(Double totalValue) {
		this.totalValue = totalValue;
	}
	public String getCustomApprovalStatusName() {
		return customApprovalStatusName;
	}
	public void setCustomApprovalStatusName(String customApprovalStatusName) {
		this.customApprovalStatusName = customApprovalStatusName;
	}
	public Integer getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}
	
	
	
	
	
}
