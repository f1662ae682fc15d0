package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class B2BOrder implements Serializable {
    private int paymentFormId;
    private int paymentTermId;
    private List<B2BOrderItem> items;
    private boolean payWithCashbackBalance;

    /**
     * Leaves items null until setItems is called or from() builds the order.
     */
    public B2BOrder() {}

    /**
     * Copies the payment form id, the payment term id, and one item (product id and quantity) per
     * order line. payWithCashbackBalance is left false.
     */
    public static B2BOrder from(SalesOrderAndItems order) {
        B2BOrder b2bOrder = new B2BOrder();
        b2bOrder.setPaymentFormId(order.getOrder().getPaymentFormsId());
        b2bOrder.setPaymentTermId(order.getOrder().getPaymentTermsId());
        // A new list, so the result does not share the source order's item list.
        b2bOrder.setItems(new ArrayList<B2BOrderItem>());
        for (SalesOrderItemDetail orderItem : order.getItems()) {
            b2bOrder.getItems().add(new B2BOrderItem(
                    orderItem.getProductId(),
                    orderItem.getQuantity()
            ));
        }
        return b2bOrder;
    }

    public int getPaymentFormId() {
        return paymentFormId;
    }

    public void setPaymentFormId(int paymentFormId) {
        this.paymentFormId = paymentFormId;
    }

    public int getPaymentTermId() {
        return paymentTermId;
    }

    public void setPaymentTermId(int paymentTermId) {
        this.paymentTermId = paymentTermId;
    }

    public List<B2BOrderItem> getItems() {
        return items;
    }

    public void setItems(List<B2BOrderItem> items) {
        this.items = items;
    }

    public boolean getPayWithCashbackBalance() {
        return payWithCashbackBalance;
    }

    public void setPayWithCashbackBalance(boolean payWithCashbackBalance) {
        this.payWithCashbackBalance = payWithCashbackBalance;
    }
}
