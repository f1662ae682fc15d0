/*
 * Links one salesman to one customer by their two ids, for Gson as salesman_id and customer_id.
 * The pair is the whole identity: equals and hashCode use only these two fields. Two links with
 * the same salesman and customer are therefore interchangeable in sets and maps.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

public class SalesmanPortfolio extends MyBatisGeneratedModel {

    @SerializedName("salesman_id")
    @ApiModelProperty(value = "Identificador (no Velis) do vendedor que detém a carteira", required = true)
    @NotNull
    private Integer salesmanId;

    @SerializedName("customer_id")
    @ApiModelProperty(value = "Identificador (no Velis) do cliente que pertence a carteira", required = true)
    @NotNull
    private Integer customerId;

    public Integer getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Integer value) {
        this.salesmanId = value;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer value) {
        this.customerId = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance is never equal to this type.
        if (getClass() != o.getClass()) {
            return false;
        }
        SalesmanPortfolio other = (SalesmanPortfolio) o;
        return (this.getSalesmanId() == null ? other.getSalesmanId() == null : this.getSalesmanId().equals(other.getSalesmanId()))
                && (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Integer hashes are their values, so salesmanId 1 and customerId 2 give 31*1+1 = 32, then
        // 31*32+2 = 994.
        result = prime * result + ((getSalesmanId() == null) ? 0 : getSalesmanId().hashCode());
        result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
        return result;
    }
}
