/*
 * Extends a contact with a customer pricing table id and a b2b flag, both boxed and nullable; this
 * class defines no equals or hashCode.
 */
package com.galdevex.ajili.model;

public class ContactB2BInfo extends Contact {

	private Integer customerPricingTableId;
	private Boolean b2b;

	public Integer getCustomerPricingTableId() {
		return customerPricingTableId;
	}

	public void setCustomerPricingTableId(Integer customerPricingTableId) {
		this.customerPricingTableId = customerPricingTableId;
	}

	public Boolean getB2b() {
		return b2b;
	}

	public void setB2b(Boolean b2b) {
		this.b2b = b2b;
	}

}
