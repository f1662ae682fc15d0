/*
 * Extends Visit with the related objects loaded in full: customer, sales order, contact, no-sales
 * reason, salesman and the canceling user, plus a distance, a server string and an update
 * permission flag. Each overridden ID getter prefers the id of the attached object and falls back
 * to the id inherited from Visit when that object is null. Only setNoSalesReason also writes the
 * inherited id. The other setters change only the object, so the inherited id and the object's id
 * can differ until they are read through these getters.
 */
package com.galdevex.ajili.model;

public class VisitDetail extends Visit {

    private static final long serialVersionUID = 7627566917196780663L;

    /**
     * A null object here makes the matching ID getter return the plain Visit id instead.
     */
    private CustomerDetail customer = null;
    private SalesOrder salesOrder = null;
    private Contact contact = null;
    private NoSalesReason noSalesReason = null;
    private User salesman;
    private User canceledBy;
    private Double distance;
    private String server;
    /**
     * Defaults to true, so a detail that never has this flag set is reported as updatable by the
     * salesman.
     */
    private boolean salesmanCanUpdate = true;

    public CustomerDetail getCustomer() {
        return customer;
    }

    @Override
    public Integer getCustomerId() {
        // Example: a Visit with customer id 5 and an attached CustomerDetail with id 9 returns 9;
        // if the customer is then set to null, it returns 5 again.
        return customer != null ? customer.getId() : super.getCustomerId();
    }

    public void setCustomer(CustomerDetail customer) {
        this.customer = customer;
    }

    public SalesOrder getSalesOrder() {
        return salesOrder;
    }

    @Override
    public Integer getSalesOrderId() {
        return salesOrder != null ? salesOrder.getId() : super.getSalesOrderId();
    }

    public void setSalesOrder(SalesOrder salesOrder) {
        this.salesOrder = salesOrder;
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public Integer getContactId() {
        return contact != null ? contact.getId() : super.getContactId();
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public NoSalesReason getNoSalesReason() {
        return noSalesReason;
    }

    public void setNoSalesReason(NoSalesReason noSalesReason) {
        this.noSalesReason = noSalesReason;
        // keep the inherited reason ID in sync with the reason object
        super.setNoSalesReasonId(noSalesReason != null ? noSalesReason.getId() : null);
    }

    /**
     * While a reason object is attached, its id wins even if the inherited id is later set to
     * another value directly on the superclass.
     */
    @Override
    public Integer getNoSalesReasonId() {
        return noSalesReason != null ? noSalesReason.getId() : super.getNoSalesReasonId();
    }

    public User getSalesman() {
        return salesman;
    }

    @Override
    public Integer getSalesmanId() {
        return salesman != null ? salesman.getId() : super.getSalesmanId();
    }

    /**
     * Unlike setNoSalesReason, this does not write the inherited salesman id, so only the
     * getSalesmanId override reflects the new User.
     */
    public void setSalesman(User salesman) {
        this.salesman = salesman;
    }

    @Override
    public Integer getCanceledByUserId() {
        return canceledBy != null ? canceledBy.getId() : super.getCanceledByUserId();
    }

    public User getCanceledBy() {
        return this.canceledBy;
    }

    public void setCanceledBy(User canceledBy) {
        this.canceledBy = canceledBy;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * @return Whether the Salesman can update this Visit
     */
    public boolean isSalesmanCanUpdate() {
        return salesmanCanUpdate;
    }

    public void setSalesmanCanUpdate(boolean salesmanCanUpdate) {
        this.salesmanCanUpdate = salesmanCanUpdate;
    }
}
