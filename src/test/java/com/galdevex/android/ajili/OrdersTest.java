package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class OrdersTest extends AppTest {

    /** The order screen for a client, from its details. */
    private OrderEditActivity_ newOrder(String client, boolean quotation) {
        ClientDetails details = open(loggedOnQuietly(), client);
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(quotation ? R.id.newQuote : R.id.newOrder));
        return next(details, OrderEditActivity_.class);
    }

    private MainScreen loggedOnQuietly() {
        try {
            return loggedOn("joao@demo.example");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks the product at the list's position and sets its quantity in the item editor. */
    private static void addItem(OrderEditActivity_ order, int position, double quantity) {
        order.findViewById(R.id.button1).performClick();
        NewOrderSelectProductActivity pick = next(order, NewOrderSelectProductActivity.class);
        RecyclerView products = pick.findViewById(R.id.productsTable);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > position);
        products.measure(0, 0);
        products.layout(0, 0, 1000, 4000);
        products.findViewHolderForAdapterPosition(position).itemView.performClick();
        returnResult(pick, order);
        OrderItemEditor_ editor = next(order, OrderItemEditor_.class);
        ((com.galdevex.android.ajili.util.NumberPicker) editor.findViewById(R.id.quantityPicker)).setCurrent(quantity, true);
        editor.onOkClick();
        returnResult(editor, order);
    }

    /** Taps send and confirms. */
    private static void send(OrderEditActivity_ order) {
        order.findViewById(R.id.button2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(order.getString(OrderEditActivity.isQuotation ? R.string.new_quote_confirm_submission : R.string.new_order_confirm_submission), dialogMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewOrderIsBuiltAndSent() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", false);
        addItem(order, 0, 6);
        send(order);
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        assertEquals("1", stored.get("clientId"));
        assertEquals("102", stored.get("approvalStatusId"));
        List<Map<String, String>> items = server.store.where("orderItem", "orderId", stored.get("id"));
        assertEquals(1, items.size());
        assertEquals(6.0, Double.parseDouble(items.get(0).get("quantity")), 0);
        OrderHistory history = waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))));
        assertEquals(order.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_AWAITING_name), history.getApprovalStatus());
    }
}
