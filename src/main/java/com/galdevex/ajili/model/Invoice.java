/*
 * Holds one invoice record: code, date, situation, an optional tracking code, a value and an
 * active flag. Gson maps it to JSON through the @SerializedName keys. Bean Validation marks
 * active, code, date and situation as required and caps the three strings at 128 characters,
 * taking effect only where a validator runs. InvoiceDetail extends this class but inherits equals
 * and hashCode unchanged.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Invoice extends MyBatisGeneratedModel implements HasId {

    @SerializedName("active")
    @javax.validation.constraints.NotNull
    private Boolean active;

    @SerializedName("code")
    @javax.validation.constraints.NotNull
    @javax.validation.constraints.Size(max = 128)
    private String code;

    /**
     * java.util.Date is mutable, and the getter and setter pass the same reference, so changing a
     * returned Date changes this invoice and its hash.
     */
    @SerializedName("date")
    @javax.validation.constraints.NotNull
    private Date date;

    @SerializedName("id")
    private Integer id;

    @SerializedName("situation")
    @javax.validation.constraints.NotNull
    @javax.validation.constraints.Size(max = 128)
    private String situation;

    @SerializedName("tracking_code")
    @javax.validation.constraints.Size(max = 128)
    private String trackingCode;

    /**
     * Optional amount with no validation constraint, so null is allowed.
     */
    @SerializedName("value")
    private Double value;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Equal only for exactly the same runtime class with matching id, code, date, tracking code,
     * situation, value and active, where two nulls count as a match. Dates compare by their
     * millisecond time. Because the class test is exact, an InvoiceDetail never equals an Invoice,
     * and two InvoiceDetails that differ only in their sales-order fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Invoice other = (Invoice) obj;
        return !(
                this.getId() == null ? (other.getId() != null) : !this.getId().equals(other.getId()))
                &&
                !(this.getCode() == null ? (other.getCode() != null) : !this.getCode().equals(other.getCode()))
                &&
                !(this.getDate() == null ? (other.getDate() != null) : !this.getDate().equals(other.getDate()))
                &&
                !(this.getTrackingCode() == null ? (other.getTrackingCode() != null) : !this.getTrackingCode().equals(other.getTrackingCode()))
                &&
                !(this.getSituation() == null ? (other.getSituation() != null) : !this.getSituation().equals(other.getSituation()))
                &&
                !(this.getValue() == null ? (other.getValue() != null) : !this.getValue().equals(other.getValue()))
                &&
                !(this.getActive() == null ? (other.getActive() != null) : !this.getActive().equals(other.getActive()))
                ;
    }

    /**
     * Folds the same seven fields as equals, with multiplier 31, 0 for each null and int overflow
     * wrapping. An all-null invoice hashes to 31^7 = 27512614111, which wraps to 1742810335.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.getId() == null ? 0 : this.getId().hashCode());
        result = prime * result + (this.getCode() == null ? 0 : this.getCode().hashCode());
        result = prime * result + (this.getDate() == null ? 0 : this.getDate().hashCode());
        result = prime * result + (this.getTrackingCode() == null ? 0 : this.getTrackingCode().hashCode());
        result = prime * result + (this.getSituation() == null ? 0 : this.getSituation().hashCode());
        result = prime * result + (this.getValue() == null ? 0 : this.getValue().hashCode());
        result = prime * result + (this.getActive() == null ? 0 : this.getActive().hashCode());
        return result;
    }
}
