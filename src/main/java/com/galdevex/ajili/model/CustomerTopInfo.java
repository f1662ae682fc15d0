/*
 * Extends CustomerInfo with data for a customer summary. It adds a pipeline probability, one
 * order's id, value, creation time and approval, billing and shipping status codes, and one
 * visit's id, arrival time, no-sales reason and contact. It also adds a phone, category id,
 * address, activity type and an ICMS exception id. Every field is a boxed type that defaults to
 * null, so a caller can tell an unset value from zero. No method does more than store or return a
 * field.
 */
package com.galdevex.ajili.model;

import java.util.Date;

public class CustomerTopInfo extends CustomerInfo {
    private static final long serialVersionUID = -2509739135109095172L;
    /**
     * No range is enforced here, and any Integer, including null or a negative, is stored as
     * given.
     */
    private Integer pipelineProbability;
    private Integer orderId;
    /**
     * Double, so amounts are binary floating point and may not hold exact decimal cents.
     */
    private Double orderValue;
    private Date orderCreationTime;
    /**
     * The three order status fields are raw codes, with no mapping or validation in this class.
     */
    private Integer orderApprovalStatus;
    private Integer orderBillingStatus;
    private Integer orderShippingStatus;
    /**
     * The visit fields are independent of the order fields, and nothing here keeps them
     * consistent.
     */
    private Integer visitId;
    /**
     * Dates are stored by reference, so changing the passed Date later also changes this object's
     * value.
     */
    private Date visitArrivalTime;
    private Integer visitNoSalesReasonId;
    private Integer visitContactId;
    private String phone;
    private Integer customerCategoryId;
    /**
     * The Address is kept by reference and not copied, so later edits to it show through
     * getAddress.
     */
    private Address address;
    /**
     * A free String, with no fixed set of values in this class.
     */
    private String activityType;
    private Integer icmsExceptionId;

    /**
     * Implicitly calls CustomerInfo's no-arg constructor and leaves every field here null.
     */
    public CustomerTopInfo() {
    }

    public Integer getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Double getOrderValue() {
        return this.orderValue;
    }

    public void setOrderValue(Double orderValue) {
        this.orderValue = orderValue;
    }

    public Date getOrderCreationTime() {
        return this.orderCreationTime;
    }

    public void setOrderCreationTime(Date orderCreationTime) {
        this.orderCreationTime = orderCreationTime;
    }

    public Integer getOrderApprovalStatus() {
        return this.orderApprovalStatus;
    }

    public void setOrderApprovalStatus(Integer orderApprovalStatus) {
        this.orderApprovalStatus = orderApprovalStatus;
    }

    public Integer getOrderBillingStatus() {
        return this.orderBillingStatus;
    }

    public void setOrderBillingStatus(Integer orderBillingStatus) {
        this.orderBillingStatus = orderBillingStatus;
    }

    public Integer getOrderShippingStatus() {
        return this.orderShippingStatus;
    }

    public void setOrderShippingStatus(Integer orderShippingStatus) {
        this.orderShippingStatus = orderShippingStatus;
    }

    public Integer getVisitId() {
        return this.visitId;
    }

    public void setVisitId(Integer visitId) {
        this.visitId = visitId;
    }

    public Date getVisitArrivalTime() {
        return this.visitArrivalTime;
    }

    public void setVisitArrivalTime(Date visitArrivalTime) {
        this.visitArrivalTime = visitArrivalTime;
    }

    public Integer getVisitNoSalesReasonId() {
        return this.visitNoSalesReasonId;
    }

    public void setVisitNoSalesReasonId(Integer visitNoSalesReasonId) {
        this.visitNoSalesReasonId = visitNoSalesReasonId;
    }

    public Integer getVisitContactId() {
        return this.visitContactId;
    }

    public void setVisitContactId(Integer visitContactId) {
        this.visitContactId = visitContactId;
    }

    public Integer getPipelineProbability() {
        return this.pipelineProbability;
    }

    public void setPipelineProbability(Integer pipelineProbability) {
        this.pipelineProbability = pipelineProbability;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getCustomerCategoryId() {
        return this.customerCategoryId;
    }

    public void setCustomerCategoryId(Integer customerCategoryId) {
        this.customerCategoryId = customerCategoryId;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getActivityType() {
        return this.activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public Integer getIcmsExceptionId() {
        return this.icmsExceptionId;
    }

    public void setIcmsExceptionId(Integer icmsExceptionId) {
        this.icmsExceptionId = icmsExceptionId;
    }
}
