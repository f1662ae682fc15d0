package com.galdevex.ajili.model;

import java.io.Serializable;

/**
 * Bundles the B2B contact, customer and current order. Because it is Serializable, non-null fields
 * must hold serializable objects, or serialization fails with NotSerializableException.
 */
public class B2BSessionData implements Serializable {

    private ContactB2bDetail contact;
    private CustomerDetail customer;
    private SalesOrderAndItems order;

    /**
     * Leaves all three fields null.
     */
    public B2BSessionData(){
    }

    public B2BSessionData(ContactB2bDetail contact, CustomerDetail customer, SalesOrderAndItems order) {
        this.contact = contact;
        this.customer = customer;
        this.order = order;
    }

    public ContactB2bDetail getContact() {
        return contact;
    }

    public void setContact(ContactB2bDetail contact) {
        this.contact = contact;
    }

    public CustomerDetail getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerDetail customer) {
        this.customer = customer;
    }

    public SalesOrderAndItems getOrder() {
        return order;
    }

    public void setOrder(SalesOrderAndItems order) {
        this.order = order;
    }
}
