/*
 * Robolectric tests of the history tabs, driven through the AppTest helpers: a test logs a user
 * on, opens HistoryTabActivity, selects a page by index (0 quotations, 1 orders, 2 visits) and
 * waits for the synced rows to reach the seeded counts before tapping rows or dialog buttons.
 * Effects on the server are checked in server.store, which the app changes asynchronously, so each
 * of those checks polls through waitFor. Row views exist only after a list is measured and laid
 * out, which the tests do by hand before asking for view holders.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.tab.HistoryOrderTabFragment;
import com.galdevex.android.ajili.tab.HistoryQuotationTabFragment;
import com.galdevex.android.ajili.tab.HistoryTabActivity;
import com.galdevex.android.ajili.tab.HistoryVisitTabFragment;
import com.galdevex.android.ajili.tab.ManagerTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {

    @Test
    public void theHistoryListsQuotationsOrdersAndVisitsAndOpensTheirDetails() throws Exception {
        // The counts below are the salesman's rows in the seed: one quotation, three orders, three
        // visits.
        HistoryTabActivity history = history(loggedOn("joao@demo.example"));
        RecyclerView quotations = list(history, 0, HistoryQuotationTabFragment.class);
        // Pages fill after a sync, so the count is polled rather than read once.
        waitFor(() -> count(quotations) == 1);
        RecyclerView orders = list(history, 1, HistoryOrderTabFragment.class);
        waitFor(() -> count(orders) == 3);
        // next returns the OrderDetailsActivity_ started from the history; a filled order number
        // shows that the tapped row reached it.
        tap(orders, 0);
        OrderDetailsActivity_ details = next(history, OrderDetailsActivity_.class);
        assertTrue(((TextView) details.findViewById(R.id.tvOrderNumber)).getText().length() > 0);

        RecyclerView visits = list(history, 2, HistoryVisitTabFragment.class);
        waitFor(() -> count(visits) == 3);
        tap(visits, 0);
        next(history, VisitDetailsActivity.class);
    }

    @Test
    public void aManagerApprovesAnOrderAndFiltersBySalesman() throws Exception {
        // managerLoggedOn returns a plain Activity, so it is cast back for history().
        ManagerTabActivity manager = (ManagerTabActivity) managerLoggedOn();
        HistoryTabActivity history = history(manager);
        RecyclerView orders = list(history, 1, HistoryOrderTabFragment.class);
        // The manager sees four orders, one more than the salesman.
        waitFor(() -> count(orders) == 4);

        // the order awaiting approval is approved from its row
        int awaiting = -1;
        // Without measure and layout, findViewHolderForAdapterPosition returns null; 4000 px of
        // height fits all four rows.
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 4000);
        // The last row showing the manager button panel is taken as the one awaiting approval.
        for (int i = 0; i < count(orders); i++) {
            if (orders.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.managerBtnPanel).getVisibility() == android.view.View.VISIBLE) {
                awaiting = i;
            }
        }
        ((Button) orders.findViewHolderForAdapterPosition(awaiting).itemView.findViewById(R.id.approveBtn)).performClick();
        // Approving asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Order 2 is the awaiting one; once it is approved, the server holds status 103 for it.
        waitFor(() -> "103".equals(server.store.find("order", "id", 2).get("approvalStatusId")));

        // João's orders, his quotation aside
        ((android.view.View) orders.getParent()).findViewById(R.id.salesmanFilterBtn).performClick();
        // The filter dialog lists salesmen; checking position 1 and pressing its button keeps that
        // salesman's orders, so the count drops from four to three.
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        ListView salesmen = filter.findViewById(R.id.list);
        salesmen.setItemChecked(1, true);
        filter.findViewById(R.id.button).performClick();
        waitFor(() -> count(orders) == 3);
    }

    @Test
    public void aSalesmanTurnsHisQuotationsIntoOrders() throws Exception {
        HistoryTabActivity history = history(loggedOn("joao@demo.example"));
        RecyclerView quotations = list(history, 0, HistoryQuotationTabFragment.class);
        waitFor(() -> count(quotations) == 1);
        ((android.view.View) quotations.getParent()).findViewById(R.id.managerQuoteBtn).performClick();
        // The button opens a dialog; approveQuotes and then confirm turn the salesman's quotations
        // into orders, so quotation 3 moves to 102, the status a newly sent order gets.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.approveQuotes).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "102".equals(server.store.find("order", "id", 3).get("approvalStatusId")));
    }

    @Test
    public void aClientsLastOrdersAreItsOrdersWithoutItsQuotations() throws Exception {
        // The menu item is passed to onOptionsItemSelected directly, as a tap on it would be.
        ClientDetails details = open(loggedOn("joao@demo.example"), "padaria");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.lastOrders));
        ClientLastOrdersActivity_ orders = next(details, ClientLastOrdersActivity_.class);
        RecyclerView list = orders.findViewById(R.id.lastOrdersList);
        waitFor(() -> count(list) == 2);
        tap(list, 0);
        OrderDetailsActivity_ order = next(orders, OrderDetailsActivity_.class);
        assertEquals("Padaria Pão Dourado", ((TextView) order.findViewById(R.id.tvClientName)).getText().toString());
        // its invoice, with its tracking code
        android.widget.LinearLayout invoices = order.findViewById(R.id.orderInvoicesPanel);
        assertEquals(android.view.View.VISIBLE, invoices.getVisibility());
        // (?s) lets .* span lines; the middle field is left unchecked, and the tracking code sits
        // on the second line.
        assertTrue(((TextView) invoices.getChildAt(0)).getText().toString().matches("(?s)NF 5001 · .* · Emitida\\nRastreamento: BR123456789"));
    }

    /**
     * Logs the manager account on and returns the ManagerTabActivity it lands on.
     */
    private android.app.Activity managerLoggedOn() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "gerente@demo.example", "123");
        return next(logon, ManagerTabActivity.class);
    }
}
