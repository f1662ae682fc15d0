/*
 * Serializable holder pairing a CustomerDetail with a SalesOrderDetail. Both start null and are
 * set independently through their setters, with no check that they belong together.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesOrderReport implements Serializable {

	private static final long serialVersionUID = -6940113053221496810L;
	
	private CustomerDetail customer;
	private SalesOrderDetail salesOrder;

	public CustomerDetail getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDetail customer) {
		this.customer = customer;
	}

	public SalesOrderDetail getSalesOrder() {
		return salesOrder;
	}

	public void setSalesOrder(SalesOrderDetail salesOrder) {
		this.salesOrder = salesOrder;
	}

}
