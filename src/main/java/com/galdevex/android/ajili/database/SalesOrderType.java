/*
 * Holds a sales order type and fills it from one pipe-separated server line. buildFromServerString
 * reads six fixed tokens by position, then up to two optional trailing tokens for the default
 * payment terms and payment forms, and returns this for chaining. The remaining fields are set
 * only through their setters.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Id;

public class SalesOrderType implements EntityFromServer {

    @SuppressWarnings("unused")
    private @Id
    Integer id;

    @SuppressWarnings("unused")
    private @Column
    String name;

    @SuppressWarnings("unused")
    private @Column
    String idErp;

    @SuppressWarnings("unused")
    private @Column
    Integer computeOnMetricsSales;

    @SuppressWarnings("unused")
    private @Column
    Integer updateSalesmanBalanceFlex;

    @SuppressWarnings("unused")
    private @Column
    Integer updateProductStock;

    @SuppressWarnings("unused")
    private @Column
    Integer recommended;

    @SuppressWarnings("unused")
    private @Column
    String cfop;

    @SuppressWarnings("unused")
    private @Column
    Integer active;

    @SuppressWarnings("unused")
    private @Column
    Integer defaultPaymentFormsId;

    @SuppressWarnings("unused")
    private @Column
    Integer defaultPaymentTermsId;

    @Override
    public SalesOrderType buildFromServerString(String data) {
        // TextUtils.split treats its second argument as a regular expression, so the pipe must be
        // escaped; an unescaped "|" matches the empty string and would split between every
        // character.
        String[] values = TextUtils.split(data, "\\|");
        // Each read uses index++, so index always points at the next unread token; after the six
        // fixed reads it is 6.
        int index = 0;

        setId(ServerUtils.toInt(values[index++]));
        setName(ServerUtils.decode(values[index++]));
        // The four flag tokens are decoded before conversion to Integer, while the id token is
        // converted directly.
        setRecommended(ServerUtils.toInt(ServerUtils.decode(values[index++])));
        setUpdateSalesmanBalanceFlex(ServerUtils.toInt(ServerUtils.decode(values[index++])));
        setUpdateProductStock(ServerUtils.toInt(ServerUtils.decode(values[index++])));
        setActive(ServerUtils.toInt(ServerUtils.decode(values[index++])));

        // Lines that stop after the six fixed tokens leave both defaults null. For example, a
        // seven-token line sets the default payment terms from token 6 and leaves the default
        // payment forms null.
        if (values.length > index) {
            setDefaultPaymentTermsId(ServerUtils.toInt(values[index++]));
        }

        if (values.length > index) {
            // The final token may end with newline characters, which are removed before
            // conversion.
            String value = values[index++];
            if (value.contains("\n")) {
                value = value.replaceAll("\n", "");
            }
            setDefaultPaymentFormsId(ServerUtils.toInt(value));
        }
        return this;
    }

    /**
     * Boxed Integer, so the id reads null until the parser or a caller sets it.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdErp() {
        return idErp;
    }

    public void setIdErp(String idErp) {
        this.idErp = idErp;
    }

    public Integer getComputeOnMetricsSales() {
        return computeOnMetricsSales;
    }

    public void setComputeOnMetricsSales(Integer computeOnMetricsSales) {
        this.computeOnMetricsSales = computeOnMetricsSales;
    }

    public Integer getUpdateSalesmanBalanceFlex() {
        return updateSalesmanBalanceFlex;
    }

    public void setUpdateSalesmanBalanceFlex(Integer updateSalesmanBalanceFlex) {
        this.updateSalesmanBalanceFlex = updateSalesmanBalanceFlex;
    }

    public Integer getUpdateProductStock() {
        return updateProductStock;
    }

    public void setUpdateProductStock(Integer updateProductStock) {
        this.updateProductStock = updateProductStock;
    }

    public Integer getRecommended() {
        return recommended;
    }

    public void setRecommended(Integer recommended) {
        this.recommended = recommended;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    /**
     * The flag fields are Integer rather than Boolean, holding whatever number the server token
     * converted to.
     */
    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Integer getDefaultPaymentFormsId() {
        return defaultPaymentFormsId;
    }

    public void setDefaultPaymentFormsId(Integer defaultPaymentFormsId) {
        this.defaultPaymentFormsId = defaultPaymentFormsId;
    }

    public Integer getDefaultPaymentTermsId() {
        return defaultPaymentTermsId;
    }

    public void setDefaultPaymentTermsId(Integer defaultPaymentTermsId) {
        this.defaultPaymentTermsId = defaultPaymentTermsId;
    }
}
