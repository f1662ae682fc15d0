/*
 * Describes one payment term: an integer id, a name, a discount, a minimum value and three on/off
 * flags. The accessors only store and return values, so any rule linking the discount, the minimum
 * or the flags lives in the code that reads this object. It implements HasId and HasName.
 */
package com.galdevex.ajili.model;

public class PaymentTerms extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Stored as given; this class applies no range and does not relate the discount to minValue.
	 */
	private Double discount;
	private Double minValue;
	/**
	 * A null Boolean here means the flag was never set, which is not the same as false.
	 */
	private Boolean balanceFlexDiscounts;
	private Boolean enableOrderCreditLimit;
	private Boolean active;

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

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Boolean getBalanceFlexDiscounts() {
		return balanceFlexDiscounts;
	}

	public void setBalanceFlexDiscounts(Boolean balanceFlexDiscounts) {
		this.balanceFlexDiscounts = balanceFlexDiscounts;
	}

	public Boolean getEnableOrderCreditLimit() {
		return enableOrderCreditLimit;
	}

	public void setEnableOrderCreditLimit(Boolean enableOrderCreditLimit) {
		this.enableOrderCreditLimit = enableOrderCreditLimit;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

}
