/*
 * Shows one saved order, read from the local database by orderId: init fills the header labels,
 * the optional delivery and freight rows, the totals, the invoice list, the item rows and the
 * read-only extras. Totals mix a SalesOrderDecorator from OrderConverter, used for taxes and the
 * undiscounted item sum, with values stored on the order. The edit button passes the order to
 * OrderEditActivity and closes this screen. orderId must be set before init runs, and a missing
 * record closes the screen at once.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdevex.ajili.model.Entity;
import com.galdevex.ajili.model.SalesOrderDecorator;
import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Invoices;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.view.ExtrasPanel;
import com.galdevex.android.ajili.view.FreightItem;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * An order or quotation from the history: header, items, totals and statuses. One not yet
 * approved can be opened for editing.
 */
public class OrderDetailsActivity extends MyActivity {

    /**
     * This is the key for every database lookup in init and showInvoices.
     */
    protected int orderId;
    /**
     * Optional replacement for the customer name shown on screen; when it is null or empty, init
     * shows the name stored on the order.
     */
    protected String clientName;

    /**
     * init writes to each of these labels, so it must run only after they are assigned.
     */
    TextView tvOrderNumber, tvOrderDate, tvOrderValue, tvOrderValueWithoutDiscount, tvOrderValueTaxes,
            tvOrderValueTaxesWithoutDiscount, tvFreightValue, tvFreightType, tvFinalOrderValue, tvOrderDiscount,
            tvOrderStatus, tvOrderPayCond, tvOrderPayForm, tvOrderCode, tvOrderErpId, tvOrderObs, tvContact,
            tvOrderShippmentStatus, tvOrderBillingStatus, tvWarningText, tvClientName, orderDeliveryDate,
            tvOrderNotesErp, tvFreightCarrier, labelQuotation, tvOrderIncrementalDiscount, orderTotalValueLabel,
            tvMarginValue, salesOrderTypeLabel, cashbackOrderValueLabel;
    /**
     * showInvoices casts orderInvoicesPanel to LinearLayout, so whatever view is assigned to it
     * has to be one.
     */
    View editButton, cancelButton, warningLayout, llFrete, llFreightType, llFreightCarrier, llDeliveryDate,
            orderInvoicesPanel, orderInvoicesButton, orderTaxesPanel, llMargem, taxesNotesPanel, orderCashbackPanel;
    LinearLayout itemsLayout;
    FreightItem orderFreightValueItem;
    ExtrasPanel extras;
    Spinner spOrderStatus;

    /**
     * Only orderId goes into the intent; clientName stays unset, so the screen shows the name
     * stored on the order.
     */
    public static Intent createOrderDetailIntent(Context context, int orderId) {
        return OrderDetailsActivity_.intent(context).orderId(orderId).get();
    }

    /**
     * The order's totals, its taxes recomputed where the company computes them.
     */
    public static SalesOrderDecorator getSalesOrderDecorator(OrderHistory orderHistory) {
        return OrderConverter.convertToDecorator(orderHistory);
    }

    /**
     * Runs in a fixed order: load the order, fill the header, hide the fixed parts, compute the
     * totals, rebuild the items, load the extras, then wire the buttons. The item rows and invoice
     * lines are cleared before they are refilled, so calling init again rebuilds them rather than
     * adding duplicates.
     */
    public void init() {
        final OrderHistory order = DatabaseHelper.get().queryForId(OrderHistory.class, orderId);
        // With no record for orderId the screen closes, and the return stops the rest of init from
        // reading a null order.
        if (order == null) {
            finish();
            return;
        }
        // Boolean.TRUE.equals treats a null quotation flag as false, so such an order gets the
        // plain order title and no quotation label.
        boolean quotation = Boolean.TRUE.equals(order.getQuotation());
        setTitle(getString(quotation ? R.string.SalesOrderFlow_APPROVAL_STATUS_QUOTATION_name : R.string.order));
        labelQuotation.setVisibility(quotation ? View.VISIBLE : View.GONE);
        tvOrderNumber.setText(String.valueOf(order.getId()));
        tvOrderDate.setText(order.getDate());
        tvClientName.setText(TextUtils.isEmpty(clientName) ? order.getClientName() : clientName);
        tvContact.setText(order.getContactName());
        tvOrderCode.setText(order.getCodeOrder());
        tvOrderErpId.setText(order.getOrderNumber());
        // A non-empty custom status name takes priority over the standard approval status text.
        tvOrderStatus.setText(TextUtils.isEmpty(order.getCustomApprovalStatusName()) ? order.getApprovalStatus() : order.getCustomApprovalStatusName());
        tvOrderShippmentStatus.setText(order.getShippingStatus());
        tvOrderBillingStatus.setText(order.getBillingStatus());
        tvOrderPayCond.setText(order.getPayTerms());
        tvOrderPayForm.setText(order.getPayForms());
        tvOrderObs.setText(order.getNotes());
        tvOrderNotesErp.setText(order.getNotesErp());
        // The warning, the status picker, the margin row, the freight value item and the order
        // type label are never shown on this screen.
        warningLayout.setVisibility(View.GONE);
        spOrderStatus.setVisibility(View.GONE);
        showInvoices();
        llMargem.setVisibility(View.GONE);

        // TextUtils.isEmpty covers both null and empty text, so either one hides the row; the text
        // is set in both cases.
        llDeliveryDate.setVisibility(TextUtils.isEmpty(order.getDeliveryDate()) ? View.GONE : View.VISIBLE);
        orderDeliveryDate.setText(order.getDeliveryDate());
        llFreightType.setVisibility(TextUtils.isEmpty(order.getFreightType()) ? View.GONE : View.VISIBLE);
        tvFreightType.setText(order.getFreightType());
        llFreightCarrier.setVisibility(TextUtils.isEmpty(order.getFreightCarrierName()) ? View.GONE : View.VISIBLE);
        tvFreightCarrier.setText(order.getFreightCarrierName());
        // This row depends only on null: a stored freight of 0 still shows the row, with 0
        // formatted in it.
        llFrete.setVisibility(order.getFreightValue() == null ? View.GONE : View.VISIBLE);
        orderFreightValueItem.setVisibility(View.GONE);

        SalesOrderDecorator decorator = getSalesOrderDecorator(order);
        // Taxes come only from the decorator, while the discounted total, the discounts and the
        // freight come from the stored order.
        double taxes = decorator.getTotalTaxes();
        tvOrderValueWithoutDiscount.setText(Formatters.cf.format(decorator.getItemsSumWithoutDiscounts()));
        tvOrderValue.setText(Formatters.cf.format(order.getTotalValue()));
        tvOrderValueTaxes.setText(Formatters.cf.format(taxes));
        // For example, items that sum to 200.00 before discounts, with taxes of 18.00, show 218.00
        // here.
        tvOrderValueTaxesWithoutDiscount.setText(Formatters.cf.format(decorator.getItemsSumWithoutDiscounts() + taxes));
        // This is an exact comparison with zero, so any non-zero tax, however small, shows both
        // tax panels.
        orderTaxesPanel.setVisibility(taxes == 0 ? View.GONE : View.VISIBLE);
        taxesNotesPanel.setVisibility(taxes == 0 ? View.GONE : View.VISIBLE);
        tvFreightValue.setText(Formatters.cf.format(order.getFreightValue() == null ? 0 : order.getFreightValue()));
        tvOrderDiscount.setText(Formatters.pf2.format(order.getPercentDiscount()));
        tvOrderIncrementalDiscount.setText(Formatters.cf.format(order.getValueDiscount()));
        // Final value = stored total + decorator taxes + freight, with null freight counted as 0;
        // for example, a total of 180.00, taxes of 18.00 and freight of 12.50 give 210.50.
        tvFinalOrderValue.setText(Formatters.cf.format(order.getTotalValue() + taxes + (order.getFreightValue() == null ? 0 : order.getFreightValue())));
        // Uses the same taxes == 0 test, so the total gets the with-notes label exactly when the
        // tax panels are visible.
        orderTotalValueLabel.setText(taxes == 0 ? R.string.order_total_value : R.string.order_total_value_with_notes);
        // The panel appears only when cashback is positive, but the label text is filled in either
        // way.
        orderCashbackPanel.setVisibility(order.getCashbackEarned() > 0 ? View.VISIBLE : View.GONE);
        cashbackOrderValueLabel.setText(getString(R.string.order_cashback_label, Formatters.cf.format(order.getCashbackEarned())));
        salesOrderTypeLabel.setVisibility(View.GONE);

        // The stored order, its items and their grid rows are rebuilt as an OrderToSend, so that
        // each item can be shown through OrderItemView.
        OrderToSend orderToSend = OrderToSend.fromOrderHistory(order, DatabaseHelper.get().getOrderItems(orderId),
                DatabaseHelper.get().getOrderItemGridsByOrder(orderId));
        // Clearing first means a second call replaces the rows instead of adding to them.
        itemsLayout.removeAllViews();
        for (OrderToSendItem item : orderToSend.getItems()) {
            OrderItemView view = OrderItemView_.build(this, null);
            // Each row looks up its product by the item's productId before displaying it.
            view.setValue(item, DatabaseHelper.get().getProductById(item.getProductId()), 0, null, Lists.newArrayList(), false);
            itemsLayout.addView(view);
        }

        extras.setEntity(Entity.SALES_ORDER);
        // The stored JSON is parsed only when it is non-empty; Gson reads JSON numbers into a
        // Map<String, Object> as Double.
        if (!TextUtils.isEmpty(order.getExtras())) {
            Map<String, Object> values = new Gson().fromJson(order.getExtras(), new TypeToken<Map<String, Object>>() {
            }.getType());
            extras.setValue(values);
        }
        // Read-only is set whether or not any values were loaded, so the panel never takes input
        // on this screen.
        extras.setReadonly(true);

        int status = order.getApprovalStatusId();
        // Editing needs a positive id and a quotation or awaiting status: for example, id 57 in
        // awaiting status shows the button, while id 0, or any other status, hides it.
        boolean editable = order.getId() > 0 && (status == SalesOrderFlow.APPROVAL_STATUS_QUOTATION_ID
                || status == SalesOrderFlow.APPROVAL_STATUS_AWAITING_ID);
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(v -> {
            startActivity(OrderEditActivity.generateOrderEditIntent(this, orderId));
            // RESULT_OK tells a caller that waits for a result that the order was handed to the
            // editor; this screen then closes.
            setResult(RESULT_OK);
            finish();
        });
        // Cancel only closes the screen and sets no result, so a waiting caller gets the default
        // RESULT_CANCELED.
        cancelButton.setOnClickListener(v -> finish());
    }

    /**
     * The order's invoices, one line each, shown only when it has some; their button shows or
     * hides the list.
     */
    private void showInvoices() {
        // The list is checked with isEmpty below, so this lookup has to return a list and never
        // null.
        List<Invoices> invoices = DatabaseHelper.get().getInvoicesOrder(orderId);
        // The date pattern comes from a string resource, and a new formatter is made on each call.
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.date_and_time_format));
        ((LinearLayout) orderInvoicesPanel).removeAllViews();
        for (Invoices invoice : invoices) {
            TextView line = new TextView(this);
            // A null invoice value becomes an empty string rather than a formatted 0.
            String text = getString(R.string.order_invoice, invoice.getCode(), df.format(invoice.getDate()),
                    invoice.getValue() == null ? "" : Formatters.cf.format(invoice.getValue()), invoice.getSituation());
            // When a tracking code is present, it goes on a second line of the same entry.
            line.setText(TextUtils.isEmpty(invoice.getTrackingCode()) ? text
                    : text + "\n" + getString(R.string.order_invoice_tracking, invoice.getTrackingCode()));
            ((LinearLayout) orderInvoicesPanel).addView(line);
        }
        // When there is at least one invoice, the panel and its button both start visible, and
        // each click on the button then switches the panel between VISIBLE and GONE.
        orderInvoicesPanel.setVisibility(invoices.isEmpty() ? View.GONE : View.VISIBLE);
        orderInvoicesButton.setVisibility(invoices.isEmpty() ? View.GONE : View.VISIBLE);
        orderInvoicesButton.setOnClickListener(v -> orderInvoicesPanel.setVisibility(
                orderInvoicesPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }
}
