package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * Price index keyed by payment term and category. The id is the text "paymentTermsId-categoryId",
 * so 4 and 12 give "4-12".
 */
public class PriceIndexTable implements EntityFromServer {

    @Id
    private String id;

    @Column
    private Integer paymentTermsId;

    @Column
    private Integer categoryId;

    @Column
    private Double value;

    @Override
    public PriceIndexTable buildFromServerString(String serverString) {
        String[] splitted = TextUtils.split(serverString, "\\|");
        setPaymentTermsId(
                ServerUtils.toInt(splitted[0])
        );
        setCategoryId(
                ServerUtils.toInt(splitted[1])
        );
        // Set only after both ids are parsed, because it joins them.
        setId(
                getPaymentTermsId() + "-" + getCategoryId()
        );
        setValue(
                ServerUtils.toDouble(splitted[2])
        );
        return this;
    }

    /**
     * @return the id
     */
    public String getId() {
        // Recomputed and stored on every read, so a value passed to setId lasts only until the
        // next call. An unset id shows as "null".
        return id = this.paymentTermsId + "-" + this.categoryId;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the categoryId
     */
    public Integer getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the paymentTermsId
     */
    public Integer getPaymentTermsId() {
        return paymentTermsId;
    }

    /**
     * @param paymentTermsId the paymentTermsId to set
     */
    public void setPaymentTermsId(Integer paymentTermsId) {
        this.paymentTermsId = paymentTermsId;
    }

    /**
     * @return the value
     */
    public Double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Double value) {
        this.value = value;
    }
}
