/*
 * Robolectric tests of the client list and the screens reached from it: searching, sorting by
 * name, last order and distance, the details screen's status, pipeline stage, receivables, dialing
 * and map, adding, changing and removing contacts, the last visits, and a suggested order built
 * from the client's stock. Each test logs in and starts from the main screen, whose seeded data
 * holds three clients. It then drives menus, dialogs and listeners directly and waits for the
 * server's store, the local database or the views to catch up. names reads the adapter's current
 * order, so the sort checks compare whole lists.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.lists.ClientAdapter;
import com.galdevex.android.ajili.util.MyPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientsTest extends AppTest {

    /**
     * Collects the client names in the adapter's current display order.
     */
    private static List<String> names(ClientAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.get(i).getName());
        }
        return names;
    }

    @Test
    public void theClientListSearchesSortsAndShowsDistances() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        RecyclerView list = main.findViewById(R.id.salesmanWithoutVisitsList);
        ClientAdapter adapter = (ClientAdapter) list.getAdapter();
        // The list fills after login, so the test waits until all three seeded clients are shown.
        waitFor(() -> adapter.getItemCount() == 3);

        // onQueryTextChange is called directly as if typed. Exactly one client matches the query,
        // and the empty query brings back all three.
        main.onQueryTextChange("padaria");
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals(List.of("Padaria Pão Dourado"), names(adapter));
        main.onQueryTextChange("");
        waitFor(() -> adapter.getItemCount() == 3);

        Menu menu = shadowOf(main).getOptionsMenu();
        main.onOptionsItemSelected(menu.findItem(R.id.clients_options_order_by_name));
        waitFor(() -> names(adapter).get(0).equals("Lanchonete Esquina"));
        assertEquals(List.of("Lanchonete Esquina", "Mercado Bom Preço", "Padaria Pão Dourado"), names(adapter));

        // by the last order that isn't a quotation, the longest ago first
        main.onOptionsItemSelected(menu.findItem(R.id.clients_options_order_by_last_order));
        // Sorting by last order puts the client with no order first, then 20 days, then 5 days.
        // Waiting until the most recent one is last shows that the new order has been applied.
        waitFor(() -> names(adapter).get(2).equals("Mercado Bom Preço"));
        List<String> days = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            days.add(adapter.get(i).getDaysWithoutOrderFormated());
        }
        assertEquals(List.of("Nunca fez pedido", "20 dias", "5 dias"), days);

        // the position service that the app starts takes a fix near the Mercado Bom Preço
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first start request queued since login is taken as the position service and built
        // from its own intent.
        Intent updates = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(Class.forName(updates.getComponent().getClassName()).asSubclass(Service.class), updates).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5610);
        fix.setLongitude(-46.6560);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The test waits until a latitude has been saved to preferences before asking for the
        // distance sort, so the sort has a user position to measure from.
        waitFor(() -> MyPreferences.get().getString("gpsLastLatitude"));
        main.onOptionsItemSelected(menu.findItem(R.id.clients_options_order_by_distance));
        waitFor(() -> names(adapter).get(0).equals("Mercado Bom Preço"));
        // The simulated location was placed next to this client, so its computed distance comes
        // out below 100.
        assertTrue(adapter.get(0).distanceFromUser < 100);
    }

    @Test
    public void clientDetailsShowChangeStatusAndStageListReceivablesDialAndMap() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientDetails details = open(main, "padaria");
        assertEquals("Padaria Pão Dourado", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The store's row is a live map read again inside each wait, so later changes on the
        // server show up in it.
        Map<String, String> stored = server.store.find("client", "id", 1);

        LinearLayout receivables = details.findViewById(R.id.receivablesList);
        // Two receivable rows are expected for this client once they have loaded.
        waitFor(() -> receivables.getChildCount() == 2);

        Spinner status = details.findViewById(R.id.client_status_spinner);
        status.setSelection(2);
        // what the platform calls once the spinner lays out its new selection
        status.getOnItemSelectedListener().onItemSelected(status, null, 2, 2);
        waitFor(() -> "2".equals(stored.get("statusId")));

        details.findViewById(R.id.pipeline_stage).performClick();
        PipelineStageEditor editor = waitFor(() -> (PipelineStageEditor) details.getSupportFragmentManager().findFragmentByTag("salesmanSelectorDialog"));
        // A seek-bar progress of 90 is expected to select pipeline stage 3. Confirming must save
        // stage 3 both on the server and in the local client 1.
        editor.onProgressChangeOnSeekBar(null, 90, true);
        editor.onConfirmClick();
        waitFor(() -> "3".equals(stored.get("pipelineStageId")));
        waitFor(() -> DatabaseHelper.get().retrieveById(new Client(), 1).getPipelineStageId() == 3);

        // the contact's options: call
        ((LinearLayout) details.findViewById(R.id.LinearLayoutListView)).getChildAt(0).performClick();
        // Item 1 of the contact's options is the call entry. It opens the dialer with the
        // contact's number as a tel URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent dial = waitFor(() -> shadowOf(details).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:11 99999-1111", dial.getData().toString());

        // the list's long tap offers the address on a map
        details.finish();
        RecyclerView list = main.findViewById(R.id.salesmanWithoutVisitsList);
        // A long tap on the first row opens a list of options. Its item 0 opens a geo URI at that
        // client's coordinates.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent map = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:-23.5489,-46.6388"));
    }

    @Test
    public void contactsAreAddedChangedAndRemoved() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientDetails details = open(main, "padaria");

        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.newContact));
        NewContactActivity_ add = next(details, NewContactActivity_.class);
        ((EditText) add.findViewById(R.id.name)).setText("Beatriz Alves");
        ((EditText) add.findViewById(R.id.title)).setText("Financeiro");
        add.onOptionsItemSelected(shadowOf(add).getOptionsMenu().findItem(R.id.save));
        // Waiting until the screen is finishing makes sure the save has finished before the store
        // is read.
        waitFor(add::isFinishing);
        Map<String, String> added = server.store.find("contact", "name", "Beatriz Alves");
        assertEquals("1", added.get("clientId"));
        assertEquals("Financeiro", added.get("title"));

        // a name too long gives the code's message, with the limit
        NewContactActivity_ tooLong = build(NewContactActivity_.class, add.getIntent());
        ((EditText) tooLong.findViewById(R.id.name)).setText("x".repeat(300));
        // newContactAction is called directly on a fresh screen with a 300-character name. That is
        // over the limit of 256 stated in the expected message.
        tooLong.newContactAction();
        waitFor(() -> shown("O campo nome é longo demais: use menos de 256 caracteres."));

        details.recreate();
        // The details screen is rebuilt from its own intent so its contact list is reloaded, now
        // holding the two contacts.
        ClientDetails again = build(ClientDetails.class, details.getIntent());
        LinearLayout contacts = again.findViewById(R.id.LinearLayoutListView);
        assertEquals(2, contacts.getChildCount());
        contacts.getChildAt(0).performClick();
        // In a contact's options, item 2 opens the change screen; below, item 4 followed by the
        // positive button removes the contact.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ChangeContactActivity_ change = next(again, ChangeContactActivity_.class);
        ((EditText) change.findViewById(R.id.title)).setText("Diretor");
        change.onOptionsItemSelected(shadowOf(change).getOptionsMenu().findItem(R.id.save));
        waitFor(() -> "Diretor".equals(server.store.find("contact", "id", 1).get("title")));

        contacts.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store.find("contact", "name", "Beatriz Alves") == null);
        // The same list view must drop the removed contact, leaving 1 row.
        waitFor(() -> contacts.getChildCount() == 1);
    }

    @Test
    public void aClientsLastVisitsOpenTheirDetails() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientDetails details = open(main, "lanchonete");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.lastVisits));
        ClientLastVisitsActivity_ visits = next(details, ClientLastVisitsActivity_.class);
        ListView list = visits.findViewById(R.id.listView1);
        // The adapter stays null until the visits have loaded, so the check for null comes first
        // to avoid a NullPointerException while polling.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        VisitDetailsActivity visit = next(visits, VisitDetailsActivity.class);
        assertNotNull(visit);
    }

    @Test
    public void theClientsProductStockSuggestsAnOrder() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientDetails details = open(main, "padaria");
        // The details screen counts 2 products with low estimated stock, and the stock screen
        // lists those 2.
        assertEquals("2", ((TextView) details.findViewById(R.id.lowEstimatedStockNumber)).getText().toString());
        details.findViewById(R.id.buttonSeeProducts).performClick();
        ClientProductsStockActivity_ stock = next(details, ClientProductsStockActivity_.class);
        RecyclerView products = stock.findViewById(R.id.productsTable);
        waitFor(() -> products.getAdapter().getItemCount() == 2);

        stock.findViewById(R.id.btnCreateSuggestedOrder).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing all products in the options dialog builds an order with both items. The first
        // item's quantity is expected to be exactly 20.0.
        options.findViewById(R.id.allBtn).performClick();
        OrderEditActivity_ order = next(stock, OrderEditActivity_.class);
        assertEquals(2, order.order.getItems().size());
        assertEquals(20.0, order.order.getItems().get(0).getQuantity(), 0);
    }
}
