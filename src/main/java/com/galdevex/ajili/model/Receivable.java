/*
 * Models one account receivable for a customer: ERP and document identifiers, the original and
 * paid values, the issue, expiration and payment dates, and an optional link to a sales order.
 * Gson annotations map the JSON keys. Validation annotations require the customer id and raw value
 * and cap the lengths of the ERP id and document. Equality and hashing cover all ten fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class Receivable extends MyBatisGeneratedModel implements HasId {

    @SerializedName("id")
    @ApiModelProperty(value = "Identificador interno (gerado pelo Zentra)")
    private Integer id;

    @SerializedName("customer_id")
    @NotNull
    @ApiModelProperty(value = "Id do cliente ", required = true)
    private Integer customerId;

    /**
     * Bean validation allows at most 48 characters here, while the document below allows 45.
     */
    @SerializedName("id_erp")
    @Size(max = 48)
    @ApiModelProperty(value = "Id da conta a receber no ERP")
    private String idErp;

    @SerializedName("document")
    @Size(max = 45)
    @ApiModelProperty(value = "Identificador do documento associado à conta a receber")
    private String document;

    /**
     * The raw value is a Double with no range check, so this class does not reject negative or NaN
     * amounts.
     */
    @SerializedName("raw_value")
    @NotNull
    @ApiModelProperty(value = "Valor original da conta a receber", required = true)
    private Double rawValue;

    @SerializedName("issue_date")
    @ApiModelProperty(value = "Data de emissão da conta a receber")
    private Date issueDate;

    /**
     * Dates are java.util.Date, and the accessors pass the same mutable instance in and out.
     */
    @SerializedName("expiration_date")
    @ApiModelProperty(value = "Data de expiração da conta a receber")
    private Date expirationDate;

    @SerializedName("accomplished_date")
    @ApiModelProperty(value = "Data em que a conta foi paga")
    private Date accomplishedDate;

    /**
     * No rule ties paidValue to rawValue, and the class does not check that the paid amount stays
     * within the original value.
     */
    @SerializedName("paid_value")
    @ApiModelProperty(value = "Valor pago até então")
    private Double paidValue;

    /**
     * Optional link to a sales order, with no validation or Swagger description.
     */
    @SerializedName("sales_order_id")
    private Integer salesOrderId;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getIdErp() {
		return idErp;
	}

	public void setIdErp(String idErp) {
		this.idErp = idErp;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public Double getRawValue() {
		return rawValue;
	}

	public void setRawValue(Double rawValue) {
		this.rawValue = rawValue;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Date getAccomplishedDate() {
		return accomplishedDate;
	}

	public void setAccomplishedDate(Date accomplishedDate) {
		this.accomplishedDate = accomplishedDate;
	}

	public Double getPaidValue() {
		return paidValue;
	}

	public void setPaidValue(Double paidValue) {
		this.paidValue = paidValue;
	}

	public Integer getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(Integer salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	/**
	 * Requires the same class, so a ReceivableDetail never equals a Receivable, and then compares
	 * all ten fields with null matching only null. Dates compare by millisecond time, and Doubles
	 * use Double.equals, where NaN equals NaN and 0.0 differs from -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Receivable other = (Receivable) obj;
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (getCustomerId() == null) {
			if (other.getCustomerId() != null)
				return false;
		} else if (!getCustomerId().equals(other.getCustomerId()))
			return false;
		if (getIdErp() == null) {
			if (other.getIdErp() != null)
				return false;
		} else if (!getIdErp().equals(other.getIdErp()))
			return false;
		if (getDocument() == null) {
			if (other.getDocument() != null)
				return false;
		} else if (!getDocument().equals(other.getDocument()))
			return false;
		if (getRawValue() == null) {
			if (other.getRawValue() != null)
				return false;
		} else if (!getRawValue().equals(other.getRawValue()))
			return false;
		if (getIssueDate() == null) {
			if (other.getIssueDate() != null)
				return false;
		} else if (!getIssueDate().equals(other.getIssueDate()))
			return false;
		if (getExpirationDate() == null) {
			if (other.getExpirationDate() != null)
				return false;
		} else if (!getExpirationDate().equals(other.getExpirationDate()))
			return false;
		if (getAccomplishedDate() == null) {
			if (other.getAccomplishedDate() != null)
				return false;
		} else if (!getAccomplishedDate().equals(other.getAccomplishedDate()))
			return false;
		if (getPaidValue() == null) {
			if (other.getPaidValue() != null)
				return false;
		} else if (!getPaidValue().equals(other.getPaidValue()))
			return false;
		if (getSalesOrderId() == null) {
			if (other.getSalesOrderId() != null)
				return false;
		} else if (!getSalesOrderId().equals(other.getSalesOrderId()))
			return false;
		return true;
	}

	/**
	 * Folds the same ten fields in the same order as equals, multiplying by 31 at each step and
	 * adding 0 for null, so equal receivables hash alike; int overflow wraps. With only id 5 set,
	 * the first step gives 36, and each later null field multiplies by 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
		result = prime * result + ((getIdErp() == null) ? 0 : getIdErp().hashCode());
		result = prime * result + ((getDocument() == null) ? 0 : getDocument().hashCode());
		result = prime * result + ((getRawValue() == null) ? 0 : getRawValue().hashCode());
		result = prime * result + ((getIssueDate() == null) ? 0 : getIssueDate().hashCode());
		result = prime * result + ((getExpirationDate() == null) ? 0 : getExpirationDate().hashCode());
		result = prime * result + ((getAccomplishedDate() == null) ? 0 : getAccomplishedDate().hashCode());
		result = prime * result + ((getPaidValue() == null) ? 0 : getPaidValue().hashCode());
		result = prime * result + ((getSalesOrderId() == null) ? 0 : getSalesOrderId().hashCode());
		return result;
	}

    
}
