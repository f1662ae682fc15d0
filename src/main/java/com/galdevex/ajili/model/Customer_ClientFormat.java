/*
 * Extends CustomerDetail with fields for a client-facing customer format. It adds a scheduled
 * visit id, the status codes and value of the last order, the last visit date, the oldest
 * receivable date, and the payment form and payment term ids as Strings. Unlike CustomerTopInfo,
 * the numbers here are primitives, so an absent value reads as 0 and cannot be told apart from a
 * real zero.
 */
package com.galdevex.ajili.model;

import java.util.Date;

public class Customer_ClientFormat extends CustomerDetail {
    private static final long serialVersionUID = 1234123416324L;
    /**
     * A primitive int, so with nothing set it reads as 0.
     */
    private int scheduledVisitId;
    private int lastOrderApprovalStatus;
    private int lastOrderShippingStatus;
    private int lastOrderBillingStatus;
    /**
     * Primitive double, defaulting to 0.0 and holding amounts as binary floating point.
     */
    private double lastOrderValue;
    /**
     * Both Date fields may be null and are stored by reference.
     */
    private Date lastVisitDate;
    private Date oldestReceivableDate;
    /**
     * Kept as the String given; this class neither parses nor validates its content.
     */
    private String payFormsIds;
    private String payTermsIds;

    public Customer_ClientFormat() {
    }

    public int getScheduledVisitId() {
        return this.scheduledVisitId;
    }

    public void setScheduledVisitId(int scheduledVisitId) {
        this.scheduledVisitId = scheduledVisitId;
    }

    public int getLastOrderApprovalStatus() {
        return this.lastOrderApprovalStatus;
    }

    public void setLastOrderApprovalStatus(int lastOrderApprovalStatus) {
        this.lastOrderApprovalStatus = lastOrderApprovalStatus;
    }

    public int getLastOrderShippingStatus() {
        return this.lastOrderShippingStatus;
    }

    public void setLastOrderShippingStatus(int lastOrderShippingStatus) {
        this.lastOrderShippingStatus = lastOrderShippingStatus;
    }

    public int getLastOrderBillingStatus() {
        return this.lastOrderBillingStatus;
    }

    public void setLastOrderBillingStatus(int lastOrderBillingStatus) {
        this.lastOrderBillingStatus = lastOrderBillingStatus;
    }

    public double getLastOrderValue() {
        return this.lastOrderValue;
    }

    public void setLastOrderValue(double lastOrderValue) {
        this.lastOrderValue = lastOrderValue;
    }

    public Date getLastVisitDate() {
        return this.lastVisitDate;
    }

    public void setLastVisitDate(Date lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public Date getOldestReceivableDate() {
        return this.oldestReceivableDate;
    }

    public void setOldestReceivableDate(Date oldestReceivableDate) {
        this.oldestReceivableDate = oldestReceivableDate;
    }

    public String getPayFormsIds() {
        return this.payFormsIds;
    }

    public void setPayFormsIds(String payFormsIds) {
        this.payFormsIds = payFormsIds;
    }

    public String getPayTermsIds() {
        return this.payTermsIds;
    }

    public void setPayTermsIds(String payTermsIds) {
        this.payTermsIds = payTermsIds;
    }
}
