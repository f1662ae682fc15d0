/*
 * Adds a customer federal id string to a contact, with no validation or equality rules of its own.
 */
package com.galdevex.ajili.model;

public class ContactDetail extends Contact {

	private String customerFederalId;

	public String getCustomerFederalId() {
		return customerFederalId;
	}

	public void setCustomerFederalId(String customerFederalId) {
		this.customerFederalId = customerFederalId;
	}

}
