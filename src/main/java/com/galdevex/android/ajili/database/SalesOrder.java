/*
 * Holds one sales order's header data, such as ids, status ids, flags, amounts, an order number
 * and a total weight, in its own annotated fields. It extends the shared model SalesOrder and
 * overrides many of its accessors, so reads and writes through those methods use the fields
 * declared here rather than any state in the parent. buildFromServerString logs the raw server
 * line and returns this so calls can be chained.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;

public class SalesOrder extends com.galdevex.ajili.model.SalesOrder implements EntityFromServer {

    /**
     * Boxed Integer, so the id is null until set, unlike the primitive ids in classes such as
     * Salesman.
     */
    @SuppressWarnings("unused")
    private @Id
    Integer id;

    @SuppressWarnings("unused")
    private @Column
    String notes;

    /**
     * Both Date fields hold whatever object the setter received; the getters return that same
     * object, so a caller mutating a returned Date changes this order's stored time.
     */
    @SuppressWarnings("unused")
    private @Column
    Date creationTime;

    @SuppressWarnings("unused")
    private @Column
    Date sendTime;

    @SuppressWarnings("unused")
    private @Column
    Integer approvalStatusId;

    @SuppressWarnings("unused")
    private @Column
    Integer shippingStatusId;

    @SuppressWarnings("unused")
    private @Column
    Integer billingStatusId;

    /**
     * Boolean wrappers allow three states; an unset flag is null, and unboxing it in a condition
     * throws NullPointerException.
     */
    @SuppressWarnings("unused")
    private @Column
    Boolean broken;

    @SuppressWarnings("unused")
    private @Column
    Boolean palletized;

    @SuppressWarnings("unused")
    private @Column
    Integer salesmanId;

    @SuppressWarnings("unused")
    private @Column
    Integer contactId;

    @SuppressWarnings("unused")
    private @Column
    Integer clienteId;

    @SuppressWarnings("unused")
    private @Column
    Integer paymentTermsId;

    @SuppressWarnings("unused")
    private @Column
    Integer paymentFormsId;

    @SuppressWarnings("unused")
    private @Column
    Integer invoiceId;

    @SuppressWarnings("unused")
    private @Column
    Integer pricingTableId;

    @SuppressWarnings("unused")
    private @Column
    Integer shipmentAddressId;

    @SuppressWarnings("unused")
    private @Column
    Integer salesReasonId;

    /**
     * The monetary fields are Double wrappers and may be null until set, so arithmetic on a getter
     * result unboxes and can throw NullPointerException.
     */
    @SuppressWarnings("unused")
    private @Column
    Double value;

    @SuppressWarnings("unused")
    private @Column
    Double valueWithoutDiscount;

    @SuppressWarnings("unused")
    private @Column
    Double percentDiscount;

    @SuppressWarnings("unused")
    private @Column
    Double valueDiscount;

    @SuppressWarnings("unused")
    private @Column
    Double frete;

    @SuppressWarnings("unused")
    private @Column
    Double comissionValue;

    /**
     * Kept as a String, so the order number is stored exactly as given and is not parsed or
     * validated here.
     */
    @SuppressWarnings("unused")
    private @Column
    String orderNumber;

    @SuppressWarnings("unused")
    private @Column
    Double totalWeight;

    @Override
    public SalesOrder buildFromServerString(String data) {
        // Writes the whole server line to the Android log at info level under the tag
        // ServerString.
        Log.i("ServerString", data);
        TextUtils.split(data, "\\|");

        return this;
    }

    /**
     * Overrides the model getter so any code holding this object as the parent type reads the id
     * from this class's field.
     */
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
    @Override
    public Date getCreationTime() {
        return creationTime;
    }

    @Override
    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public Date getSendTime() {
        return sendTime;
    }

    @Override
    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getApprovalStatusId() {
        return approvalStatusId;
    }

    public void setApprovalStatusId(Integer approvalStatusId) {
        this.approvalStatusId = approvalStatusId;
    }

    public Integer getShippingStatusId() {
        return shippingStatusId;
    }

    public void setShippingStatusId(Integer shippingStatusId) {
        this.shippingStatusId = shippingStatusId;
    }

    public Integer getBillingStatusId() {
        return billingStatusId;
    }

    public void setBillingStatusId(Integer billingStatusId) {
        this.billingStatusId = billingStatusId;
    }

    /**
     * May return null when the flag was never set.
     */
    @Override
    public Boolean getBroken() {
        return broken;
    }

    @Override
    public void setBroken(Boolean broken) {
        this.broken = broken;
    }

    @Override
    public Boolean getPalletized() {
        return palletized;
    }

    @Override
    public void setPalletized(Boolean palletized) {
        this.palletized = palletized;
    }

    public Integer getClienteId() {
        return clienteId;
    }

    public void setClienteId(Integer clienteId) {
        this.clienteId = clienteId;
    }

    @Override
    public Integer getContactId() {
        return contactId;
    }

    @Override
    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    @Override
    public Integer getSalesmanId() {
        return salesmanId;
    }

    @Override
    public void setSalesmanId(Integer salesmanId) {
        this.salesmanId = salesmanId;
    }

    @Override
    public Integer getPaymentTermsId() {
        return paymentTermsId;
    }

    @Override
    public void setPaymentTermsId(Integer paymentTermsId) {
        this.paymentTermsId = paymentTermsId;
    }

    @Override
    public Integer getPaymentFormsId() {
        return paymentFormsId;
    }

    @Override
    public void setPaymentFormsId(Integer paymentFormsId) {
        this.paymentFormsId = paymentFormsId;
    }

    @Override
    public Integer getInvoiceId() {
        return invoiceId;
    }

    @Override
    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }

    @Override
    public Integer getPricingTableId() {
        return pricingTableId;
    }

    @Override
    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    @Override
    public Integer getShipmentAddressId() {
        return shipmentAddressId;
    }

    @Override
    public void setShipmentAddressId(Integer shipmentAddressId) {
        this.shipmentAddressId = shipmentAddressId;
    }

    @Override
    public Integer getSalesReasonId() {
        return salesReasonId;
    }

    @Override
    public void setSalesReasonId(Integer salesReasonId) {
        this.salesReasonId = salesReasonId;
    }

    /**
     * Returns the stored total as is; nothing here recomputes it from the discount fields.
     */
    @Override
    public Double getValue() {
        return value;
    }

    @Override
    public void setValue(Double value) {
        this.value = value;
    }

    @Override
    public Double getValueWithoutDiscount() {
        return valueWithoutDiscount;
    }

    @Override
    public void setValueWithoutDiscount(Double valueWithoutDiscount) {
        this.valueWithoutDiscount = valueWithoutDiscount;
    }

    @Override
    public Double getPercentDiscount() {
        return percentDiscount;
    }

    @Override
    public void setPercentDiscount(Double percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    @Override
    public Double getValueDiscount() {
        return valueDiscount;
    }

    @Override
    public void setValueDiscount(Double valueDiscount) {
        this.valueDiscount = valueDiscount;
    }

    public Double getFrete() {
        return frete;
    }

    public void setFrete(Double frete) {
        this.frete = frete;
    }

    @Override
    public Double getComissionValue() {
        return comissionValue;
    }

    @Override
    public void setComissionValue(Double comissionValue) {
        this.comissionValue = comissionValue;
    }

    @Override
    public Double getTotalWeight() {
        return totalWeight;
    }

    @Override
    public void setTotalWeight(Double totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * Plain accessors for the order number; null until set.
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
