/*
 * Key pairing a customer id with a payment terms id. Both are NotNull for bean validation and
 * serialized by Gson as customer_id and payment_terms_id, and together they are the whole basis of
 * equals and hashCode.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

public class CustomerPaymentTermsKey extends MyBatisGeneratedModel {
    @NotNull
    @SerializedName("customer_id")
    private Integer customerId;
    @NotNull
    @SerializedName("payment_terms_id")
    private Integer paymentTermsId;

    public Integer getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getPaymentTermsId() {
        return this.paymentTermsId;
    }

    public void setPaymentTermsId(Integer paymentTermsId) {
        this.paymentTermsId = paymentTermsId;
    }

    /**
     * Rejects null and any other runtime class, then compares both ids null-safely.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            CustomerPaymentTermsKey that = (CustomerPaymentTermsKey)other;
            return (this.getCustomerId() == null ? that.getCustomerId() == null : this.getCustomerId().equals(that.getCustomerId())) && (this.getPaymentTermsId() == null ? that.getPaymentTermsId() == null : this.getPaymentTermsId().equals(that.getPaymentTermsId()));
        }
    }

    /**
     * Order-sensitive hash: customerId 3 and paymentTermsId 4 give 31 * 1 + 3 = 34, then 31 * 34 +
     * 4 = 1058. Ids 4 and 3 give 35, then 1088.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getCustomerId() == null ? 0 : this.getCustomerId().hashCode());
        result = 31 * result + (this.getPaymentTermsId() == null ? 0 : this.getPaymentTermsId().hashCode());
        return result;
    }
}
