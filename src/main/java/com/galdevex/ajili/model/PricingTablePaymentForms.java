/*
 * Links one pricing table id to one payment form id, and that pair is the whole identity of a
 * record.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

public class PricingTablePaymentForms extends MyBatisGeneratedModel {

	@SerializedName("pricing_table_id") @NotNull
	private Integer pricingTableId;
	
	@SerializedName("payment_forms_id") @NotNull
	private Integer paymentFormsId;
	
	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Integer getPaymentFormsId() {
		return paymentFormsId;
	}

	public void setPaymentFormsId(Integer paymentFormsId) {
		this.paymentFormsId = paymentFormsId;
	}

	/**
	 * Requires the exact same class and compares both ids null-safely, so two instances holding
	 * the same pair compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PricingTablePaymentForms other = (PricingTablePaymentForms) obj;
		if (getPricingTableId() == null) {
			if (other.getPricingTableId() != null)
				return false;
		} else if (!getPricingTableId().equals(other.getPricingTableId()))
			return false;
		if (getPaymentFormsId() == null) {
			if (other.getPaymentFormsId() != null)
				return false;
		} else if (!getPaymentFormsId().equals(other.getPaymentFormsId()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With table id 2 and form id 3, Integer hashes equal their values: 31*1+2=33, then
		// 31*33+3=1026.
		result = prime * result + ((getPricingTableId() == null) ? 0 : getPricingTableId().hashCode());
		result = prime * result + ((getPaymentFormsId() == null) ? 0 : getPaymentFormsId().hashCode());
		return result;
	}
}
