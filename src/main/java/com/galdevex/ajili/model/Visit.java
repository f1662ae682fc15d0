/*
 * Records one visit: its own id, Integer references to a customer, an order, a contact, a no-sales
 * reason, a salesman and a cancelling user, three times and free-text notes. Every accessor only
 * stores or returns a field, so the class checks neither the references nor the order of the
 * times. It implements HasId.
 */
package com.galdevex.ajili.model;

import java.util.Date;

public class Visit extends MyBatisGeneratedModel implements HasId {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Each reference is a bare Integer that may be null; for example, salesOrderId and
	 * noSalesReasonId can both be set or both be null, since nothing here makes them exclusive.
	 */
	private Integer customerId;
	private Integer salesOrderId;
	private Integer contactId;
	private Integer noSalesReasonId;
	private Integer salesmanId;
	private Integer canceledByUserId;
	/**
	 * The class keeps no order among the three times: any combination, nulls included, is stored
	 * as given. The getters return the stored Date objects themselves, so changing one changes the
	 * visit.
	 */
	private Date scheduledTime;
	private Date arrivalTime;
	private Date departureTime;
	private String notes;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Integer getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(Integer salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public Integer getContactId() {
		return contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	public Integer getNoSalesReasonId() {
		return noSalesReasonId;
	}

	public void setNoSalesReasonId(Integer noSalesReasonId) {
		this.noSalesReasonId = noSalesReasonId;
	}

	public Integer getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(Integer salesmanId) {
		this.salesmanId = salesmanId;
	}

	public Integer getCanceledByUserId() {
		return canceledByUserId;
	}

	public void setCanceledByUserId(Integer canceledByUserId) {
		this.canceledByUserId = canceledByUserId;
	}

	public Date getScheduledTime() {
		return scheduledTime;
	}

	public void setScheduledTime(Date scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public Date getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(Date arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public Date getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(Date departureTime) {
		this.departureTime = departureTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
