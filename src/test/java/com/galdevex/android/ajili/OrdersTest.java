/*
 * Order-entry tests for the seeded salesman: most open OrderEditActivity_ from a client's details,
 * add items with addItem, choose freight and send, then check the row the server stored (number,
 * status, discount, items, freight, extras) and the local OrderHistory after a sync. The helpers
 * here chain those steps: newOrder opens the editor for an order or quotation, chooseFreight picks
 * the carrier's quote, editAndSend reopens a sent order to add a second product, details finds an
 * order's row on a history page, and extraFields reads the extras panel. Further tests cover an
 * offline queue, a blocked client, campaigns, the barcode scanner, manual freight and a draft's
 * string round trip.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;

import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.MyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class OrdersTest extends AppTest {

    /** The order screen for a client, from its details. */
    private OrderEditActivity_ newOrder(String client, boolean quotation) {
        ClientDetails details = open(loggedOnQuietly(), client);
        // The flag picks the newQuote or newOrder menu item; both open the same editor class.
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(quotation ? R.id.newQuote : R.id.newOrder));
        return next(details, OrderEditActivity_.class);
    }

    private MainScreen loggedOnQuietly() {
        // loggedOn declares ClassNotFoundException; it is rethrown unchecked so callers need not
        // declare it.
        try {
            return loggedOn("joao@demo.example");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks the carrier's freight quote, which the seed's company asks of every order. */
    private static void chooseFreight(OrderEditActivity_ order) {
        // The freight view opens a dialog whose list fills once the two quotes arrive.
        order.findViewById(R.id.freightView).performClick();
        ListView freights = ShadowDialog.getLatestDialog().findViewById(R.id.list_freight_items);
        waitFor(() -> freights.getAdapter() != null && freights.getAdapter().getCount() == 2);
        int carrier = 0;
        // The first entry with a carrier id is picked, wherever it sits in the list.
        while (((com.galdevex.ajili.model.Freight) freights.getAdapter().getItem(carrier)).getCarrierId() == null) {
            carrier++;
        }
        shadowOf(freights).performItemClick(carrier);
    }

    /** Taps "Editar" on an order's details, adds the second product, picks the freight again and sends. */
    private static void editAndSend(OrderDetailsActivity_ details) {
        // The editor reopens with the order's existing items, so adding the product at index 1
        // with quantity 3 leaves two items.
        details.findViewById(R.id.editButton).performClick();
        OrderEditActivity_ edit = next(details, OrderEditActivity_.class);
        addItem(edit, 1, 3);
        chooseFreight(edit);
        send(edit);
    }

    /** The details of the order with the id, opened from its row on the history's page. */
    private static OrderDetailsActivity_ details(String id, int page, Class<? extends androidx.fragment.app.Fragment> type) {
        // Uses MainScreen.instance, so a user must already be logged on.
        com.galdevex.android.ajili.tab.HistoryTabActivity tabs = history(MainScreen.instance);
        RecyclerView rows = list(tabs, page, type);
        // Lays the rows out and compares each row's orderNumber text with the id; null keeps
        // polling while the sync fills the page.
        int row = waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 4000);
            for (int i = 0; i < count(rows); i++) {
                if (((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.orderNumber)).getText().toString().equals(id)) {
                    return i;
                }
            }
            return null;
        });
        tap(rows, row);
        return next(tabs, OrderDetailsActivity_.class);
    }

    /** The text fields (free text, then options) of the extras panel, in the order of the company's fields. */
    private static EditText[] extraFields(Activity screen) {
        ViewGroup panel = screen.findViewById(R.id.extras);
        // One slot per child of the extras panel; each child has both a free-text and an options
        // layout, and the EditText of the visible one is kept.
        EditText[] fields = new EditText[panel.getChildCount()];
        for (int i = 0; i < fields.length; i++) {
            TextInputLayout text = panel.getChildAt(i).findViewById(R.id.textField);
            TextInputLayout options = panel.getChildAt(i).findViewById(R.id.optionsField);
            fields[i] = (text.getVisibility() == View.VISIBLE ? text : options).getEditText();
        }
        return fields;
    }

    @Test
    public void theCompanysExtraFieldsGoWithTheOrderAndShowInItsDetails() throws Exception {
        // The stored row is changed in place, making pedidoCliente required for this test.
        server.store.find("extraMetadata", "name", "pedidoCliente").put("required", "true");
        OrderEditActivity_ order = newOrder("padaria", false);
        EditText[] fields = extraFields(order);
        // findViewById returns the first textField, which belongs to the first extra.
        assertEquals("Pedido do cliente", ((TextInputLayout) order.findViewById(R.id.textField)).getHint().toString());
        // fields[1] is an options field: item 1 of its list dialog becomes the value, Tarde per
        // the assertion below.
        fields[1].performClick();
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        addItem(order, 0, 2);
        chooseFreight(order);
        // the required field, left empty, stops the send
        order.findViewById(R.id.button2).performClick();
        assertEquals("Por favor, preencha os campos Pedido do cliente adequadamente.", dialogMessage());
        // Closes the validation dialog before the field is filled.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fields[0].setText("PC-4471");
        send(order);
        // Each test's first new order is stored under number 1006; the extras arrive as one JSON
        // string.
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        // Compared as a whole map, so no key beyond the two may be present.
        assertEquals(Map.of("pedidoCliente", "PC-4471", "turnoEntrega", "Tarde"), new com.google.gson.Gson().fromJson(stored.get("extras"), Map.class));

        // after the history's sync, its details show them, read-only
        section(MainScreen.instance, "HISTORY", com.galdevex.android.ajili.tab.HistoryTabActivity.class);
        // The wait ends once the synced OrderHistory has extras.
        waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))).getExtras());
        // Page 1 is the orders page; the helper reads the same panel layout on the details screen.
        EditText[] shown = extraFields(details(stored.get("id"), 1, com.galdevex.android.ajili.tab.HistoryOrderTabFragment.class));
        assertEquals("PC-4471", shown[0].getText().toString());
        assertEquals("Tarde", shown[1].getText().toString());
        // Not focusable, so the extras can't be edited on the details screen.
        assertEquals(false, shown[0].isFocusable());
    }

    @Test
    public void aNewOrderIsBuiltAndSent() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", false);
        addItem(order, 0, 6);
        chooseFreight(order);
        send(order);
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        // Client 1 is the one found by padaria.
        assertEquals("1", stored.get("clientId"));
        // An order sent by the salesman is stored as 102, which OrderHistory labels as awaiting
        // approval.
        assertEquals("102", stored.get("approvalStatusId"));
        // the cash payment's discount, in its own slot
        assertEquals(0.02, Double.parseDouble(stored.get("percentDiscount0")), 0.0001);
        // One item row for the one product added, holding all six units.
        List<Map<String, String>> items = server.store.where("orderItem", "orderId", stored.get("id"));
        assertEquals(1, items.size());
        assertEquals(6.0, Double.parseDouble(items.get(0).get("quantity")), 0);
        OrderHistory history = waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))));
        assertEquals(order.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_AWAITING_name), history.getApprovalStatus());

        // the history, as the server keeps it: 6 x 42.00 less the cash payment's 2%, as the app computed it
        section(MainScreen.instance, "HISTORY", com.galdevex.android.ajili.tab.HistoryTabActivity.class);
        // The history sync replaces the local copy; a positive total discount marks the replaced
        // one.
        OrderHistory kept = waitFor(() -> {
            OrderHistory h = DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id")));
            return h.getTotalDiscount() > 0 ? h : null;
        });
        // 6 × 42.00 = 252.00, less 2% (5.04) = 246.96.
        assertEquals(246.96, kept.getTotalValue(), 0.01);
        assertEquals(0.02, kept.getTotalDiscount(), 0.0001);
    }

    @Test
    public void aQuotationIsSavedAndSentAsAQuotation() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", true);
        addItem(order, 0, 2);
        chooseFreight(order);
        send(order);
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        // Status 101 marks a quotation, labelled as such locally.
        assertEquals("101", stored.get("approvalStatusId"));
        OrderHistory history = waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))));
        assertEquals(order.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_QUOTATION_name), history.getApprovalStatus());

        // after the history's sync, edited from its quotations with the carrier's freight it was saved with
        section(MainScreen.instance, "HISTORY", com.galdevex.android.ajili.tab.HistoryTabActivity.class);
        // Status 101 in the local history shows the sync has stored the quotation before its row
        // is looked up.
        waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))).getApprovalStatusId() == 101);
        editAndSend(details(stored.get("id"), 0, com.galdevex.android.ajili.tab.HistoryQuotationTabFragment.class));
        // Editing adds a second item row on the server, and the order stays a quotation.
        waitFor(() -> server.store.where("orderItem", "orderId", stored.get("id")).size() == 2);
        assertEquals("101", server.store.find("order", "id", stored.get("id")).get("approvalStatusId"));
    }

    @Test
    public void anOrderAwaitingApprovalIsEditedAndSentAgain() throws Exception {
        // This client has one last order, order 2, awaiting approval.
        ClientDetails details = open(loggedOnQuietly(), "mercado");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.lastOrders));
        ClientLastOrdersActivity_ orders = next(details, ClientLastOrdersActivity_.class);
        RecyclerView list = orders.findViewById(R.id.lastOrdersList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        editAndSend(next(orders, OrderDetailsActivity_.class));
        waitFor(() -> server.store.where("orderItem", "orderId", 2).size() == 2);
        // Resent, it is still awaiting approval.
        assertEquals("102", server.store.find("order", "id", 2).get("approvalStatusId"));
    }

    @Test
    public void withNoNetworkTheOrderIsQueuedAndSentWhenTheNetworkReturns() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", false);
        addItem(order, 0, 4);
        chooseFreight(order);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online info is kept so it can be restored; meanwhile the active network reports
        // disconnected Wi-Fi.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send(order);
        // Offline, the send becomes one task queued in TaskScheduler, and no order reaches the
        // server.
        waitFor(() -> TaskScheduler.get().getTasksCount() == 1);
        assertEquals(null, server.store.find("order", "number", "1006"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the CONNECTIVITY_ACTION broadcast lets the app run the queued
        // send.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        // The sent order also reaches the local history.
        waitFor(() -> DatabaseHelper.get().queryForId(OrderHistory.class, Integer.valueOf(stored.get("id"))));
    }

    @Test
    public void aBlockedClientGetsNoOrder() throws Exception {
        ClientDetails details = open(loggedOnQuietly(), "lanchonete");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.newOrder));
        // This client is blocked: choosing a new order shows the blocked message, and nothing
        // starts.
        assertEquals(details.getString(R.string.client_details_client_blocked_do_not_open_order), waitFor(AppTest::dialogMessage));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aCampaignAddsItsProductsAndItsBenefit() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", false);
        // button1 opens the product picker; the campaigns view switches it to the campaign list,
        // which holds one campaign.
        order.findViewById(R.id.button1).performClick();
        NewOrderSelectProductActivity pick = next(order, NewOrderSelectProductActivity.class);
        pick.findViewById(R.id.campaignsView).performClick();
        RecyclerView campaigns = pick.findViewById(R.id.campaignsTable);
        waitFor(() -> campaigns.getAdapter().getItemCount() == 1);
        campaigns.measure(0, 0);
        campaigns.layout(0, 0, 1000, 2000);
        campaigns.findViewHolderForAdapterPosition(0).itemView.performClick();
        // returnResult hands the picker's result back to the editor.
        returnResult(pick, order);
        // campaign items go straight into the order, without the item editor
        List<OrderToSendItem> items = OrderEditActivity.loadOrder().getItems();
        // loadOrder reads the order being edited: it holds the campaign's two products, the first
        // tagged with campaign 1 and the second priced at 3.50.
        assertEquals(2, items.size());
        assertEquals(3.5, items.get(1).getPrice(), 0.001);
        assertEquals(Integer.valueOf(1), items.get(0).getCampaignId());
    }

    @Test
    public void withTheScannerOnTheBarcodeItReturnsPicksTheProduct() throws Exception {
        // The parameter makes the picker start the scanner; the resolve info makes the SCAN intent
        // resolvable so it can be started.
        server.store.table("parameter").add(new java.util.HashMap<>(Map.of("id", "USE_BARCODE_READER_TO_ENTER_ORDER_ITEM", "value", "true")));
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, app);
        OrderEditActivity_ order = newOrder("padaria", false);
        order.findViewById(R.id.button1).performClick();
        NewOrderSelectProductActivity scanning = next(order, NewOrderSelectProductActivity.class);
        // Skips other activities started for a result until the SCAN one; null keeps polling.
        Intent asked = waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(scanning).getNextStartedActivityForResult();
            while (started != null && !"com.google.zxing.client.android.SCAN".equals(started.intent.getAction())) {
                started = shadowOf(scanning).getNextStartedActivityForResult();
            }
            return started == null ? null : started.intent;
        });
        // The code comes back as the scanner's SCAN_RESULT extra; the item editor then opens on
        // product 4.
        shadowOf(scanning).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000100042"));
        returnResult(scanning, order);
        OrderItemEditor_ gridEditor = next(order, OrderItemEditor_.class);
        assertEquals(4, gridEditor.item.getProductId());
    }

    @Test
    public void theFreightIsQuotedByTheCarriersAndSentWithTheOrder() throws Exception {
        OrderEditActivity_ order = newOrder("padaria", false);
        addItem(order, 0, 10);
        chooseFreight(order);
        send(order);
        Map<String, String> stored = waitFor(() -> server.store.find("order", "number", "1006"));
        // 25 + 10 kg at 1.50 + 1% of 420.00, by Transportes Rápido
        assertEquals(44.2, Double.parseDouble(stored.get("freightValue")), 0.01);
        assertEquals("1", stored.get("freightCarrierId"));
    }

    @Test
    public void aFreightTypedByHandIsReadAsCentsAndKeptOnTheOrder() throws Exception {
        // without the carriers' quotes, which would replace it
        server.store.find("parameter", "id", "FREIGHT_INTEGRATIONS_ENABLED").put("value", "false");
        // A new parameter row allows manual freight; with integrations off, no quote replaces the
        // typed value.
        server.store.table("parameter").add(new java.util.HashMap<>(Map.of("id", "ALLOW_FREIGHT_MANUAL_EDITION", "value", "true")));
        OrderEditActivity_ order = newOrder("padaria", false);
        addItem(order, 0, 10);
        order.findViewById(R.id.freightEditor).performClick();
        // The editor is a fragment found by the tag dialog on the activity's fragment manager.
        OrderFreightValueEditor editor = waitFor(() -> (OrderFreightValueEditor) order.getFragmentManager().findFragmentByTag("dialog"));
        ((EditText) editor.getView().findViewById(R.id.orderFreightValue)).setText("1250");
        editor.getView().findViewById(R.id.applyFreightButton).performClick();
        assertEquals(com.galdevex.android.ajili.util.Formatters.cf.format(12.5), ((EditText) order.findViewById(R.id.freightEditor)).getText().toString());
    }

    @Test
    public void aDraftKeepsItsDeliveryDate() {
        OrderToSend draft = new OrderToSend();
        // toString and fromString must round-trip the delivery date, and equals must tell the
        // draft from an empty one.
        draft.setDeliveryDate("20/12/2026");
        assertEquals("20/12/2026", OrderToSend.fromString(draft.toString()).getDeliveryDate());
        assertNotEquals(new OrderToSend(), draft);
    }
}
