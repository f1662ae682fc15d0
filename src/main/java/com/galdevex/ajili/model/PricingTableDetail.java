/*
 * Extends a pricing table with a commission percentage and two usage counts, all plain nullable
 * fields.
 */
package com.galdevex.ajili.model;

public class PricingTableDetail extends PricingTable {

	/**
	 * None of these three fields takes part in equals or hashCode, which are inherited from
	 * PricingTable. Two details that differ only here compare equal.
	 */
	private Double comissionPercentValue;
	private Integer countUsedBy;
	private Integer countB2bUsedBy;
	
	public Double getComissionPercentValue() {
		return comissionPercentValue;
	}
	
	public void setComissionPercentValue(Double comissionPercentValue) {
		this.comissionPercentValue = comissionPercentValue;
	}

	public Integer getCountB2bUsedBy() {
		return countB2bUsedBy;
	}

	public void setCountB2bUsedBy(Integer countB2bUsedBy) {
		this.countB2bUsedBy = countB2bUsedBy;
	}

	public Integer getCountUsedBy() {
		return countUsedBy;
	}

	public void setCountUsedBy(Integer countUsedBy) {
		this.countUsedBy = countUsedBy;
	}
	
}
