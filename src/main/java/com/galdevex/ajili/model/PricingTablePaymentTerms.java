/*
 * Links one pricing table id to one payment term id, and that pair is the whole identity of a
 * record.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

public class PricingTablePaymentTerms extends MyBatisGeneratedModel {
	
	@SerializedName("pricing_table_id") @NotNull
	private Integer pricingTableId;
	
	@SerializedName("payment_terms_id") @NotNull
	private Integer paymentTermsId;
	
	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Integer getPaymentTermsId() {
		return paymentTermsId;
	}

	public void setPaymentTermsId(Integer paymentTermsId) {
		this.paymentTermsId = paymentTermsId;
	}

	/**
	 * Requires the exact same class and compares both ids null-safely, so two separate objects
	 * with the same pair compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PricingTablePaymentTerms other = (PricingTablePaymentTerms) obj;
		if (getPricingTableId() == null) {
			if (other.getPricingTableId() != null)
				return false;
		} else if (!getPricingTableId().equals(other.getPricingTableId()))
			return false;
		if (getPaymentTermsId() == null) {
			if (other.getPaymentTermsId() != null)
				return false;
		} else if (!getPaymentTermsId().equals(other.getPaymentTermsId()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With table id 4 and term id 1: 31*1+4=35, then 31*35+1=1086. Swapping the two ids gives
		// a different hash.
		result = prime * result + ((getPricingTableId() == null) ? 0 : getPricingTableId().hashCode());
		result = prime * result + ((getPaymentTermsId() == null) ? 0 : getPaymentTermsId().hashCode());
		return result;
	}

}
