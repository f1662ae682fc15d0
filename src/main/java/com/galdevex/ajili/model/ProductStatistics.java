/*
 * Holds per-customer, per-product order figures: counts of days, quantities, an average, estimates
 * and three dates. Every field is set from outside and returned unchanged; the class computes none
 * of them, so any link between the averages, estimates and dates comes from the code that fills
 * it. All fields are boxed or Date, so each may be null.
 */
package com.galdevex.ajili.model;

import java.util.Date;

public class ProductStatistics extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The two ids are plain Integers; the class does not check that productName or
	 * productPresentation match productId.
	 */
	private Integer customerId;
	private Integer productId;
	private String productName;
	private String productPresentation;
	/**
	 * Both day counts are whole numbers held boxed, so either may be null, and nothing here
	 * derives them from the three dates.
	 */
	private Integer days;
	private Integer daysFromLastOrder;
	/**
	 * The estimate fields are stored as given; no method here derives estimatedCurrentStock or
	 * estimatedStockEndDate from averagePerOrder, the quantities or the dates.
	 */
	private Double estimatedCurrentStock;
	private Double averagePerOrder;
	/**
	 * quantity and lastOrderQuantity are independent Doubles; neither is checked against the other
	 * or against averagePerOrder.
	 */
	private Double quantity;
	private Double lastOrderQuantity;
	/**
	 * The Date getters return the stored objects themselves, so changing a returned Date alters
	 * this record.
	 */
	private Date firstOrderDate;
	private Date estimatedStockEndDate;
	private Date lastOrderDate;

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPresentation() {
		return productPresentation;
	}

	public void setProductPresentation(String productPresentation) {
		this.productPresentation = productPresentation;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}

	public Integer getDaysFromLastOrder() {
		return daysFromLastOrder;
	}

	public void setDaysFromLastOrder(Integer daysFromLastOrder) {
		this.daysFromLastOrder = daysFromLastOrder;
	}

	public Double getEstimatedCurrentStock() {
		return estimatedCurrentStock;
	}

	public void setEstimatedCurrentStock(Double estimatedCurrentStock) {
		this.estimatedCurrentStock = estimatedCurrentStock;
	}

	public Double getAveragePerOrder() {
		return averagePerOrder;
	}

	public void setAveragePerOrder(Double averagePerOrder) {
		this.averagePerOrder = averagePerOrder;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getLastOrderQuantity() {
		return lastOrderQuantity;
	}

	public void setLastOrderQuantity(Double lastOrderQuantity) {
		this.lastOrderQuantity = lastOrderQuantity;
	}

	public Date getFirstOrderDate() {
		return firstOrderDate;
	}

	public void setFirstOrderDate(Date firstOrderDate) {
		this.firstOrderDate = firstOrderDate;
	}

	public Date getEstimatedStockEndDate() {
		return estimatedStockEndDate;
	}

	public void setEstimatedStockEndDate(Date estimatedStockEndDate) {
		this.estimatedStockEndDate = estimatedStockEndDate;
	}

	public Date getLastOrderDate() {
		return lastOrderDate;
	}

	public void setLastOrderDate(Date lastOrderDate) {
		this.lastOrderDate = lastOrderDate;
	}

}
