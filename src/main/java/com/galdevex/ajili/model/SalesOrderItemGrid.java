/*
 * Links one sales order item to up to two grid value ids, both nullable, and to the quantity sold
 * under that combination. Gson maps each field under its @SerializedName key, and Swagger
 * documents it. equals and hashCode use the four fields in the same order, and the exact class
 * check means a SalesOrderItemGridDetail never equals a plain SalesOrderItemGrid.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * Informações de grade de estoque para itens de um pedido de venda
 */
public class SalesOrderItemGrid extends MyBatisGeneratedModel {
    @SerializedName("sales_order_item_id")
    @ApiModelProperty(required = true, value = "Id do item do pedido ao qual a grade de estoque está associada")
    @NotNull
    private Integer salesOrderItemId;

    /**
     * Either grid value id may be null. equals treats two nulls as matching, so a line with no
     * second grid value matches another that also has none.
     */
    @SerializedName("grid1_value_id")
    @ApiModelProperty(value = "Id do valor da grade ao qual o item do pedido está associado")
    private Integer grid1ValueId;

    @SerializedName("grid2_value_id")
    @ApiModelProperty(value = "Id do valor da grade ao qual o item do pedido está associado")
    private Integer grid2ValueId;

    /**
     * The quantity is a Double, so Double.equals decides equality. That means 0.0 and -0.0 count
     * as different quantities.
     */
    @SerializedName("quantity")
    @ApiModelProperty(required = true, value = "Quantidade de itens vendidos na grade em questão")
    @NotNull
    private Double quantity;

    public Integer getSalesOrderItemId() {
        return salesOrderItemId;
    }

    public void setSalesOrderItemId(Integer salesOrderItemId) {
        this.salesOrderItemId = salesOrderItemId;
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

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The loaded StockGridValue objects of SalesOrderItemGridDetail are not compared, because
        // this method looks only at the four fields of this class.
        if (o == null || getClass() != o.getClass()) return false;

        SalesOrderItemGrid that = (SalesOrderItemGrid) o;

        return !( // Not equal (!)
                    ((getSalesOrderItemId() == null) ? (that.getSalesOrderItemId() != null) : !getSalesOrderItemId().equals(that.getSalesOrderItemId()))
                    || ((getGrid1ValueId() == null) ? (that.getGrid1ValueId() != null) : !getGrid1ValueId().equals(that.getGrid1ValueId()))
                    || ((getGrid2ValueId() == null) ? (that.getGrid2ValueId() != null) : !getGrid2ValueId().equals(that.getGrid2ValueId()))
                    || ((getQuantity() == null) ? (that.getQuantity() != null) : !getQuantity().equals(that.getQuantity()))
                );
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Worked example with salesOrderItemId 3 and the other fields null: 31*1+3 = 34, then
        // 34*31 = 1054, 1054*31 = 32674, and 32674*31 = 1012894.
        result = 31 * result + ((getSalesOrderItemId() == null) ? 0 : getSalesOrderItemId().hashCode());
        result = 31 * result + ((getGrid1ValueId() == null) ? 0 : getGrid1ValueId().hashCode());
        result = 31 * result + ((getGrid2ValueId() == null) ? 0 : getGrid2ValueId().hashCode());
        result = 31 * result + ((getQuantity() != null) ? getQuantity().hashCode() : 0);
        return result;
    }
}
