/*
 * Shows one client's recent orders. afterInject restricts the history adapter to clientId, and
 * afterViews sets up the list, shows a waiting dialog and asks the server for the client's last
 * orders, with this activity as the callback. serverResponse parses an OK reply into order, item
 * and item-grid records, which saveOrdersToDatabase writes to the local database before the list
 * is reloaded; error replies show a dialog or go to ServerErrorHandler. Tapping a row opens that
 * order's details, and returning from them restores the remembered scroll position.
 */
package com.galdevex.android.ajili;

import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.OrderItem;
import com.galdevex.android.ajili.database.OrderItemGrid;
import com.galdevex.android.ajili.lists.HistoryOrderAdapter;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.MyActivity;

import java.text.NumberFormat;
import java.util.Objects;

public class ClientLastOrdersActivity extends MyActivity {

    /**
     * Request code for the details screen; onActivityResult in ClientLastOrdersActivity_ matches
     * it by its value, 1.
     */
    private static final int ORDER_DETAIL_REQUEST_CODE = 1;
    private static final NumberFormat cf = NumberFormat.getCurrencyInstance();
    private static final NumberFormat pf = NumberFormat.getPercentInstance();

    static {
        // Percent values are shown as whole numbers, so 0.25 formats as 25 percent with no
        // decimals.
        pf.setMaximumFractionDigits(0);
        pf.setMinimumFractionDigits(0);
    }

    Integer clientId;

    String clientName;

    RecyclerView lastOrdersList;

    HistoryOrderAdapter adapter;

    private int lastFirstVisiblePosition;

    /**
     * Expects clientName, clientId, adapter and lastOrdersList to be set already; the server
     * request starts before the list is configured, and the reply arrives through serverResponse.
     */
    public void afterViews() {
        setTitle(clientName);
        DialogHelper.showContactingServerDialog(this);
        ServerConnection.getInstance().retrieveClientLastOrders(clientId, this);

        lastOrdersList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lastOrdersList.setLayoutManager(layoutManager);
        lastOrdersList.setAdapter(adapter);

        lastOrdersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stores the last visible position on every scroll-state change, so
                // restoreListScrollPosition can later scroll back to it.
                lastFirstVisiblePosition = ((LinearLayoutManager) lastOrdersList.getLayoutManager()).findLastVisibleItemPosition();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.reload();

        // The row position indexes the adapter, and that order's id opens the details screen for a
        // result.
        ItemClickSupport.addTo(lastOrdersList).setOnItemClickListener(((view, position, itemView) ->
                startActivityForResult(OrderDetailsActivity.createOrderDetailIntent(ClientLastOrdersActivity.this, adapter.get(position).getId()), ORDER_DETAIL_REQUEST_CODE) ));
        }

    public void afterInject() {
        Log.i("history", "Filtrando apenas pedidos do cliente: " + clientId);
        // Sets the adapter's client filter before afterViews calls reload, so the first load
        // already shows only this client's orders.
        adapter.setClientId(clientId);
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton button) {
        // Any dismissed dialog ends the screen, whichever button was pressed.
        finish();
    }

    @Override
    public void serverResponse(String response) {
        if (response.startsWith("OK ")) {
            String info = response.substring(3);
            // After "OK " the reply holds tab-separated sections of '#'-separated records. For "OK
            // a#b\tc", parts is ["a#b","c"], orders is ["a","b"], items is ["c"], and itemGrids is
            // null because there is no third section.
            String parts[] = TextUtils.split(info,"\t");
            String[] orders = parts.length > 0? TextUtils.split(parts[0], "#"): new String[0];
            String[] items = parts.length > 1? TextUtils.split(parts[1],"#"): null;
            String[] itemGrids = parts.length > 2? TextUtils.split(parts[2],"#"): null;
            saveOrdersToDatabase(orders, items, itemGrids);
        }
        else if (response.startsWith("connErro ")) {
            // Takes the text after the first '='; with no '=' present, indexOf gives -1 and the
            // whole response is shown.
            String errorMsg = response.substring(response.indexOf('=')+1);
            DialogHelper.showErrorDialog(this, errorMsg, v -> finish());
            return;
        }
        else if (response.startsWith("Erro ")) {
            DialogHelper.dismissCurrentDialog();
            ServerErrorHandler.getInstance().handle(ClientLastOrdersActivity.this, response, ClientLastOrdersActivity.this);
            return;
        }
        // Runs for OK and unrecognised responses, and dismisses the dialog.
        updateScreen();
    }

    public void updateScreen() {
        adapter.reload();
        // Setting the adapter again after reload makes the RecyclerView rebuild its rows from the
        // fresh data, and the current dialog is then closed.
        lastOrdersList.setAdapter(adapter);
        DialogHelper.dismissCurrentDialog();
    }

    protected void restoreListScrollPosition() {
        try {
            // requireNonNull turns a missing layout manager into an exception, which the catch
            // below logs instead of letting it propagate.
            Objects.requireNonNull(lastOrdersList.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
        }
        catch (Exception e) {
            Log.w("scroll", "Scroll restore fails.");
        }
    }

    public void onBackFromDetails() {
        restoreListScrollPosition();
    }

    public void saveOrdersToDatabase(String[] orders, String[] items, String[] itemGrids) {
        Log.i("save-orders","Salvando pedidos do cliente '" + clientName + "' no histórico.");
        try {
            for(String line: orders) {
                // Each order is inserted or updated and its stored items are deleted, so the item
                // lines that follow replace them; all deletions happen before any item is
                // inserted.
                OrderHistory orderHistory = new OrderHistory().buildFromServerString(line);
                DatabaseHelper.get().getDao(OrderHistory.class).createOrUpdate(orderHistory);
                DatabaseHelper.get().deleteItemsByOrderId(orderHistory.getId());
            }
            Log.i("save-orders",orders.length + " pedidos salvos do cliente ["+ clientName +"]. Agora vamos salvar os itens destes pedidos.");
            if (items != null) {
                for(String line: items) {
                    OrderItem orderItem = new OrderItem().buildFromServerString(line);
                    DatabaseHelper.get().insertOrReplace(orderItem);
                }
                Log.i("save-orders", items.length + " itens salvos do cliente [" + clientName + "].");
            }
            if (itemGrids != null) {
                for(String line: itemGrids) {
                    OrderItemGrid orderItemGrid = new OrderItemGrid().buildFromServerString(line);
                    DatabaseHelper.get().insertOrReplace(orderItemGrid);
                }
                Log.i("save-orders", itemGrids.length + " itemGrids salvos do cliente [" + clientName + "].");
            }
            // Reached only when every record saved. On any exception the error is logged,
            // updateScreen is not called here, and records saved before the failure stay stored.
            updateScreen();
        }
        catch(Exception e) {
            Log.e("save-orders","Falha ao salvar pedidos do histórico do clientes.",e);
        }
    }

}
