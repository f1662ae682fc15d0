/*
 * Extends a cashback account with two nullable percent values, a general one and a b2b one. This
 * class defines no equals or hashCode of its own, so neither value takes part in any equality
 * defined here.
 */
package com.galdevex.ajili.model;

public class CustomerCashbackInfo extends CashbackAccount {

	private static final long serialVersionUID = 5844217388210738228L;
	private Double customerCashbackPercent;
	private Double customerB2bCashbackPercent;

	public Double getCustomerCashbackPercent() {
		return customerCashbackPercent;
	}

	public void setCustomerCashbackPercent(Double customerCashbackPercent) {
		this.customerCashbackPercent = customerCashbackPercent;
	}

	public Double getCustomerB2bCashbackPercent() {
		return customerB2bCashbackPercent;
	}

	public void setCustomerB2bCashbackPercent(Double customerB2bCashbackPercent) {
		this.customerB2bCashbackPercent = customerB2bCashbackPercent;
	}

}
