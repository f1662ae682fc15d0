package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class BalanceFlexUpdate extends MyBatisGeneratedModel {
    
	@SerializedName("user_id")
	@ApiModelProperty(required = true, value = "Id do usuário ao qual a atualização de estoque se refere")
	@NotNull
    private Integer userId;

    @SerializedName("sales_order_id")
	@ApiModelProperty("Id do pedido referente à atualização do saldo flex")
    private Integer salesOrderId;
    
    @SerializedName("type")
	@ApiModelProperty(required = true, value = "Tipo de atualização do saldo Flex (0 - Atualizado pelo gerente, 1 - Criação de pedido, 2 - Atualização de pedido, 3 - Cancelamento de pedido)")
	@NotNull
    private Integer type;

    @SerializedName("quantity")
	@ApiModelProperty(required = true, value = "Valor da atualização do saldo flex")
	@NotNull
    private Double quantity;

    @SerializedName("balance")
	@ApiModelProperty(required = true, value = "Saldo final após a atualização")
	@NotNull
    private Double balance;

    @SerializedName("time")
	@ApiModelProperty(required = true, value = "Horário da atualização do saldo flex")
	@NotNull
    private Date time;

    @SerializedName("updated_by_user_id")
	@ApiModelProperty(required = true, value = "Usuário responsável pela atualização do saldo Flex")
	@NotNull
    private Integer updatedByUserId;
	
	public BalanceFlexUpdate() {
		super();
	}


    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(Integer salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getUpdatedByUserId() {
        return updatedByUserId;
    }

    public void setUpdatedByUserId(Integer updatedByUserId) {
        this.updatedByUserId = updatedByUserId;
    }

    /**
     * Exact class match, so a subclass instance never equals a BalanceFlexUpdate. Only the seven
     * fields declared here are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BalanceFlexUpdate that = (BalanceFlexUpdate) o;

        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) return false;
        if (getSalesOrderId() != null ? !getSalesOrderId().equals(that.getSalesOrderId()) : that.getSalesOrderId() != null)
            return false;
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        // Double.equals compares bit patterns: 0.0 and -0.0 differ, and NaN equals NaN.
        if (getQuantity() != null ? !getQuantity().equals(that.getQuantity()) : that.getQuantity() != null)
            return false;
        if (getBalance() != null ? !getBalance().equals(that.getBalance()) : that.getBalance() != null) return false;
        // Date.equals compares millisecond timestamps.
        if (getTime() != null ? !getTime().equals(that.getTime()) : that.getTime() != null) return false;
        return getUpdatedByUserId() != null ? getUpdatedByUserId().equals(that.getUpdatedByUserId()) : that.getUpdatedByUserId() == null;

    }

    /**
     * Uses the same fields as equals, so the two stay consistent. The fields are mutable, so
     * changing one after adding the object to a HashSet or HashMap makes it unfindable. With all
     * fields null, the result is 31^7 wrapped to int: 1742810335.
     */
    @Override
    public int hashCode() {
        int result = 31 + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getSalesOrderId() != null ? getSalesOrderId().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getQuantity() != null ? getQuantity().hashCode() : 0);
        result = 31 * result + (getBalance() != null ? getBalance().hashCode() : 0);
        result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
        result = 31 * result + (getUpdatedByUserId() != null ? getUpdatedByUserId().hashCode() : 0);
        return result;
    }
}
