/*
 * Adds the customer's ERP id to a receivable; the inherited equals and hashCode ignore it.
 */
package com.galdevex.ajili.model;

public class ReceivableDetail extends Receivable {

    private String customerIdErp;

	public String getCustomerIdErp() {
		return customerIdErp;
	}

	public void setCustomerIdErp(String customerIdErp) {
		this.customerIdErp = customerIdErp;
	}
    

}
