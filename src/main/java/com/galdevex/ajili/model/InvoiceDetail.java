/*
 * Extends an invoice with a sales order id and a list of salesOrderErpIds; the inherited equals
 * and hashCode ignore both.
 */
package com.galdevex.ajili.model;

import java.util.List;

public class InvoiceDetail extends Invoice {

    private List<String> salesOrderErpIds;
    private Integer salesOrderId;

    public List<String> getSalesOrderErpIds() {
        return salesOrderErpIds;
    }

    public void setSalesOrderErpIds(List<String> salesOrderErpIds) {
        this.salesOrderErpIds = salesOrderErpIds;
    }

    public Integer getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(Integer salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

}
