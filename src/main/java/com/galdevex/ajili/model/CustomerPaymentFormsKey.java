/*
 * Two-field key linking a customer id to a payment forms id. Both are NotNull under bean
 * validation and are exposed to Gson under snake_case names, and equality and hashing use exactly
 * these two fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

public class CustomerPaymentFormsKey extends MyBatisGeneratedModel {
    @NotNull
    @SerializedName("customer_id")
    private Integer customerId;
    @NotNull
    @SerializedName("payment_forms_id")
    private Integer paymentFormsId;

    public Integer getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getPaymentFormsId() {
        return this.paymentFormsId;
    }

    public void setPaymentFormsId(Integer paymentFormsId) {
        this.paymentFormsId = paymentFormsId;
    }

    /**
     * Equal only for the exact same class with both ids equal, where a null matches only a null.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            CustomerPaymentFormsKey that = (CustomerPaymentFormsKey)other;
            return (this.getCustomerId() == null ? that.getCustomerId() == null : this.getCustomerId().equals(that.getCustomerId())) && (this.getPaymentFormsId() == null ? that.getPaymentFormsId() == null : this.getPaymentFormsId().equals(that.getPaymentFormsId()));
        }
    }

    /**
     * With customerId 1 and paymentFormsId 2: 31 * 1 + 1 = 32, then 31 * 32 + 2 = 994. Swapping
     * the ids gives 31 * 1 + 2 = 33, then 31 * 33 + 1 = 1024, so field order matters.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getCustomerId() == null ? 0 : this.getCustomerId().hashCode());
        result = 31 * result + (this.getPaymentFormsId() == null ? 0 : this.getPaymentFormsId().hashCode());
        return result;
    }
}
