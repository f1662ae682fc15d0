package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;

import com.galdevex.android.ajili.task.TaskScheduler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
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

    @Test
    public void aQuotationIsSavedAndSentAsAQuotation() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", true);
        addItem(order, 0, 2);
        send(order);
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        assertEquals("101", stored.get("approvalStatusId"));
        OrderHistory history = waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))));
        assertEquals(order.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_QUOTATION_name), history.getApprovalStatus());
    }

    @Test
    public void anOrderAwaitingApprovalIsEditedAndSentAgain() throws Exception {
        ClientDetails details = open(loggedOnQuietly(), "mercado");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.lastOrders));
        ClientLastOrdersActivity_ orders = next(details, ClientLastOrdersActivity_.class);
        RecyclerView list = orders.findViewById(R.id.lastOrdersList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailsActivity_ orderDetails = next(orders, OrderDetailsActivity_.class);
        orderDetails.findViewById(R.id.editButton).performClick();
        OrderEditActivity_ edit = next(orderDetails, OrderEditActivity_.class);
        addItem(edit, 1, 3);
        send(edit);
        waitFor(() -> server.store.where("orderItem", "orderId", 2).size() == 2);
        assertEquals("102", server.store.find("order", "id", 2).get("approvalStatusId"));
    }

    @Test
    public void withNoNetworkTheOrderIsQueuedAndSentWhenTheNetworkReturns() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", false);
        addItem(order, 0, 4);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send(order);
        waitFor(() -> TaskScheduler.get().getTasksCount() == 1);
        assertEquals(null, server.store.find("order", "number", "1006"));

        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))));
    }

    @Test
    public void aBlockedClientGetsNoOrder() throws Exception {
        ClientDetails details = open(loggedOnQuietly(), "lanchonete");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.newOrder));
        assertEquals(details.getString(R.string.client_details_client_blocked_do_not_open_order), waitFor(AppTest::dialogMessage));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }
}
