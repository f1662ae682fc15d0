/*
 * Records how much of a product is in stock, optionally narrowed by one or two grid values and an
 * expiration date. equals and hashCode cover all five fields, quantity included. Two rows for the
 * same product, grids and date are therefore unequal whenever their quantities differ, so this
 * class cannot serve as a lookup key for a stock slot.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class Stock extends MyBatisGeneratedModel {

    @ApiModelProperty(required = true, value = "Id do produto")
    @SerializedName("product_id")
    @NotNull
    private Integer productId;
    
    /**
     * Null when the product has no grid. The second grid id below is likewise optional.
     */
    @ApiModelProperty(value = "Id da grade")
    @SerializedName("grid1_value_id")
    private Integer grid1ValueId;

    @ApiModelProperty(value = "Id da segunda grade")
    @SerializedName("grid2_value_id")
    private Integer grid2ValueId;

    /**
     * Optional. Together with the product and grid ids it separates batches of the same item.
     */
    @ApiModelProperty(value = "Data de expiração do produto")
    @SerializedName("expiration_date")
    private Date expirationDate;

    @ApiModelProperty(required = true, value = "Quantidade do produto em estoque")
    @SerializedName("quantity")
    @NotNull
    private Double quantity;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getGrid1ValueId() {
        return grid1ValueId;
    }

    public void setGrid1ValueId(Integer grid1ValueId) {
        this.grid1ValueId = grid1ValueId;
    }

    public Integer getGrid2ValueId() {
        return grid2ValueId;
    }

    public void setGrid2ValueId(Integer grid2ValueId) {
        this.grid2ValueId = grid2ValueId;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class check; a subclass instance never equals a Stock.
        if (getClass() != o.getClass()) {
            return false;
        }
        Stock other = (Stock) o;
        // Double.equals compares bit patterns, so 0.0 and -0.0 are unequal and NaN equals NaN,
        // unlike the == operator.
        return (this.getProductId() == null ? other.getProductId() == null : this.getProductId().equals(other.getProductId()))
                && (this.getGrid1ValueId() == null ? other.getGrid1ValueId() == null : this.getGrid1ValueId().equals(other.getGrid1ValueId()))
                && (this.getGrid2ValueId() == null ? other.getGrid2ValueId() == null : this.getGrid2ValueId().equals(other.getGrid2ValueId()))
                && (this.getExpirationDate() == null ? other.getExpirationDate() == null : this.getExpirationDate().equals(other.getExpirationDate()))
                && (this.getQuantity() == null ? other.getQuantity() == null : this.getQuantity().equals(other.getQuantity()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getProductId() == null) ? 0 : getProductId().hashCode());
        result = prime * result + ((getGrid1ValueId() == null) ? 0 : getGrid1ValueId().hashCode());
        result = prime * result + ((getGrid2ValueId() == null) ? 0 : getGrid2ValueId().hashCode());
        // Date hashes come from the millisecond value, so two Date objects for the same instant
        // hash alike and compare equal.
        result = prime * result + ((getExpirationDate() == null) ? 0 : getExpirationDate().hashCode());
        result = prime * result + ((getQuantity() == null) ? 0 : getQuantity().hashCode());
        return result;
    }
}
