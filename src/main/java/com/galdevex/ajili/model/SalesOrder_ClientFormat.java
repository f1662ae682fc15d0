/*
 * Holds a flat, mutable snapshot of a sales order through plain getters and setters with no logic,
 * so each value is whatever a caller last set. The primitive int and double fields read as 0 until
 * set and cannot tell "unset" from zero. The boxed Integer and Double fields stay null until set.
 * The three status fields start at -1 rather than 0. Date fields are stored and returned as the
 * same instances, so mutating a Date after passing it in or reading it out changes what this
 * object holds.
 */
package com.galdevex.ajili.model;

import java.util.Date;

/**
 * Declares no equals or hashCode, so two instances are equal only when they are the same object,
 * unlike the generated model classes that compare field by field.
 */
public class SalesOrder_ClientFormat {

    /**
     * Primitive, so an order that was never given an id reads as 0, not null.
     */
    private int id;
    
    /**
     * The ERP id and code are free strings with no length or format check in this class.
     */
    private String idErp;
    private String codeErp;
    private String clientName;
    /**
     * Nothing here links value to valueWithoutDiscount, valueDiscount, percentDiscount or the
     * numbered percent discounts. Each is set on its own, so a caller that changes one must update
     * the others itself.
     */
    private double value;
    private double valueWithoutDiscount;    
    /**
     * Both dates are kept by reference, and either may be null.
     */
    private Date creationTime;
    private Date deliveryDate;
    private String payTerms;
    private String notes;
    private String contactName;
    /**
     * The status fields default to -1, so an order read before its statuses are assigned shows -1
     * rather than 0.
     */
    private int approvalStatus = -1;
    private int shippingStatus = -1;
    private int billingStatus = -1;
    private String payForms;
    /**
     * These three ids are primitives and read as 0 when unset, while contactId is boxed and can be
     * null when no contact is linked.
     */
    private int clientId;
    private int payTermsId;
    private int payFormsId;
    private Integer contactId;
    /**
     * Boxed, so these stay null until set. Assigning them to a primitive double without a null
     * check throws NullPointerException.
     */
    private Double valueDiscount;
    private Double percentDiscount;

    private Integer pricingTableId;
    
    private Integer palletized;

    private Double comissionValue;

    private Double totalWeight;

    /**
     * The annotation here and on the getter makes callers of getFreightTypeId get a deprecation
     * warning at compile time. The value is still stored and returned as before.
     */
    @Deprecated
    private Integer freightTypeId;
    
    private Double taxesSumValue;
    
    private String customApprovalStatus;
    private String notesErp;

    /**
     * A primitive boolean, so false until set. Its accessors are isQuotation and setQuotation, so
     * JavaBeans-based mappers see a property named "quotation".
     */
    private boolean isQuotation;
    
    private String freightCarrierFederalId;
    private String freightCarrierName;
    private String freightType;
    private String freightEta;
    private Integer freightCarrierId;
    private Double freightValue;
    private String freightCarrierPhones;
    private String extras;
    
    /**
     * The five numbered percent discounts, percentDiscount0 through percentDiscount4, are stored
     * independently. No cascade or sum is computed from them here.
     */
    private Double percentDiscount1;
    private Double percentDiscount2;
    private Double percentDiscount3;
    private Double percentDiscount4;
    private Integer commodityPricingId;
    private Double percentDiscount0;

    private Integer salesOrderTypeId;

    /**
     * The cashback amounts are boxed and null until set. No balance check or arithmetic relates
     * them in this class.
     */
    private Double payWithCashbackBalance;
    private Double cashbackSpent;
    private Double cashbackEarned;
    private String salesmanName;
    /**
     * Primitive like clientId, so it reads as 0 when never set.
     */
    private int distributorId;
    
    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getIdErp() {

        return idErp;
    }

    public void setIdErp(String idErp) {

        this.idErp = idErp;
    }

    public String getCodeErp() {

        return codeErp;
    }

    public void setCodeErp(String codeErp) {

        this.codeErp = codeErp;
    }

    public String getClientName() {

        return clientName;
    }

    public void setClientName(String clientName) {

        this.clientName = clientName;
    }

    /**
     * Returns the primitive total, so an unset value reads as 0.0 instead of null.
     */
    public double getValue() {

        return value;
    }

    public void setValue(double value) {

        this.value = value;
    }

    public double getValueWithoutDiscount() {

        return valueWithoutDiscount;
    }

    public void setValueWithoutDiscount(double valueWithoutDiscount) {

        this.valueWithoutDiscount = valueWithoutDiscount;
    }

    /**
     * Returns the stored Date instance itself. Changes the caller makes to it show up in this
     * order.
     */
    public Date getCreationTime() {

        return creationTime;
    }

    public void setCreationTime(Date creationTime) {

        this.creationTime = creationTime;
    }

    public String getPayTerms() {

        return payTerms;
    }

    public void setPayTerms(String payTerms) {

        this.payTerms = payTerms;
    }

    public String getNotes() {

        return notes;
    }

    public void setNotes(String notes) {

        this.notes = notes;
    }

    public String getContactName() {

        return contactName;
    }

    public void setContactName(String contactName) {

        this.contactName = contactName;
    }

    /**
     * Returns -1 until setApprovalStatus is called, because of the field's initializer.
     */
    public int getApprovalStatus() {

        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {

        this.approvalStatus = approvalStatus;
    }

    public int getShippingStatus() {

        return shippingStatus;
    }

    public void setShippingStatus(int shippingStatus) {

        this.shippingStatus = shippingStatus;
    }

    public int getBillingStatus() {

        return billingStatus;
    }

    public void setBillingStatus(int billingStatus) {

        this.billingStatus = billingStatus;
    }

    public String getPayForms() {

        return payForms;
    }

    public void setPayForms(String payForms) {

        this.payForms = payForms;
    }

    public int getClientId() {

        return clientId;
    }

    public void setClientId(int clientId) {

        this.clientId = clientId;
    }

    public int getPayTermsId() {

        return payTermsId;
    }

    public void setPayTermsId(int payTermsId) {

        this.payTermsId = payTermsId;
    }

    public int getPayFormsId() {

        return payFormsId;
    }

    public void setPayFormsId(int payFormsId) {

        this.payFormsId = payFormsId;
    }

    public Integer getContactId() {

        return contactId;
    }

    public void setContactId(Integer contactId) {

        this.contactId = contactId;
    }

    /**
     * May return null. Unboxing the result straight into a double throws NullPointerException for
     * an order with no discount value.
     */
    public Double getValueDiscount() {

        return valueDiscount;
    }

    public void setValueDiscount(Double valueDiscount) {

        this.valueDiscount = valueDiscount;
    }

    public Double getPercentDiscount() {

        return percentDiscount;
    }

    public void setPercentDiscount(Double percentDiscount) {

        this.percentDiscount = percentDiscount;
    }

    public Integer getPricingTableId() {

        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {

        this.pricingTableId = pricingTableId;
    }

    public Integer getPalletized() {

        return palletized;
    }

    public void setPalletized(Integer palletized) {

        this.palletized = palletized;
    }
    
    public Double getComissionValue() {
        return comissionValue;
    }

    public void setComissionValue(Double comissionValue) {
        this.comissionValue = comissionValue;
    }
    
    /**
     * Null until set, since the weight is boxed and not computed here.
     */
    public Double getTotalWeight() {
        return this.totalWeight;
    }

    public void setTotalWeight(Double totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * Deprecated along with its field, but the setter below carries no annotation.
     */
    @Deprecated
    public Integer getFreightTypeId() {
        return freightTypeId;
    }

    public void setFreightTypeId(Integer freightTypeId) {
        this.freightTypeId = freightTypeId;
    }

    public Double getTaxesSumValue() {
        return taxesSumValue;
    }

    public void setTaxesSumValue(Double taxesSumValue) {
        this.taxesSumValue = taxesSumValue;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getCustomApprovalStatus() {
        return customApprovalStatus;
    }

    public void setCustomApprovalStatus(String customApprovalStatus) {
        this.customApprovalStatus = customApprovalStatus;
    }

    public String getNotesErp() {
        return notesErp;
    }

    public void setNotesErp(String notesErp) {
        this.notesErp = notesErp;
    }

    /**
     * Reads the primitive flag, so false when never set.
     */
    public boolean isQuotation() {
        return isQuotation;
    }

    public void setQuotation(boolean isQuotation) {
        this.isQuotation = isQuotation;
    }

    public String getFreightCarrierFederalId() {
        return freightCarrierFederalId;
    }

    public void setFreightCarrierFederalId(String freightCarrierFederalId) {
        this.freightCarrierFederalId = freightCarrierFederalId;
    }

    public String getFreightCarrierName() {
        return freightCarrierName;
    }

    public void setFreightCarrierName(String freightCarrierName) {
        this.freightCarrierName = freightCarrierName;
    }

    public String getFreightType() {
        return freightType;
    }

    public void setFreightType(String freightType) {
        this.freightType = freightType;
    }

    public String getFreightEta() {
        return freightEta;
    }

    public void setFreightEta(String freightEta) {
        this.freightEta = freightEta;
    }

    public Integer getFreightCarrierId() {
        return freightCarrierId;
    }

    public void setFreightCarrierId(Integer freightCarrierId) {
        this.freightCarrierId = freightCarrierId;
    }

    public Double getFreightValue() {
        return freightValue;
    }

    public void setFreightValue(Double freightValue) {
        this.freightValue = freightValue;
    }

    public String getFreightCarrierPhones() {
        return freightCarrierPhones;
    }

    public void setFreightCarrierPhones(String freightCarrierPhones) {
        this.freightCarrierPhones = freightCarrierPhones;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Double getPercentDiscount1() {
        return percentDiscount1;
    }

    public void setPercentDiscount1(Double percentDiscount1) {
        this.percentDiscount1 = percentDiscount1;
    }

    public Double getPercentDiscount2() {
        return percentDiscount2;
    }

    public void setPercentDiscount2(Double percentDiscount2) {
        this.percentDiscount2 = percentDiscount2;
    }

    public Double getPercentDiscount3() {
        return percentDiscount3;
    }

    public void setPercentDiscount3(Double percentDiscount3) {
        this.percentDiscount3 = percentDiscount3;
    }

    public Double getPercentDiscount4() {
        return percentDiscount4;
    }

    public void setPercentDiscount4(Double percentDiscount4) {
        this.percentDiscount4 = percentDiscount4;
    }

    public Integer getCommodityPricingId() {
        return commodityPricingId;
    }

    public void setCommodityPricingId(Integer commodityPricingId) {
        this.commodityPricingId = commodityPricingId;
    }

    public Double getPercentDiscount0() {
        return percentDiscount0;
    }

    public void setPercentDiscount0(Double percentDiscount0) {
        this.percentDiscount0 = percentDiscount0;
    }

    public Integer getSalesOrderTypeId() {
        return salesOrderTypeId;
    }

    public void setSalesOrderTypeId(Integer salesOrderTypeId) {
        this.salesOrderTypeId = salesOrderTypeId;
    }

    public Double getPayWithCashbackBalance() {
        return payWithCashbackBalance;
    }

    public void setPayWithCashbackBalance(Double payWithCashbackBalance) {
        this.payWithCashbackBalance = payWithCashbackBalance;
    }

    public Double getCashbackSpent() {
        return cashbackSpent;
    }

    public void setCashbackSpent(Double cashbackSpent) {
        this.cashbackSpent = cashbackSpent;
    }

    public Double getCashbackEarned() {
        return cashbackEarned;
    }

    public void setCashbackEarned(Double cashbackEarned) {
        this.cashbackEarned = cashbackEarned;
    }
    
    public String getSalesmanName() {
        return salesmanName;
    }
    
    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }
    
    /**
     * Returns 0 for an order whose distributor was never assigned.
     */
    public int getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }
    
}
