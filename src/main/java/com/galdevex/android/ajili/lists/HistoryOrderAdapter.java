/*
 * Lists order history rows straight from a database cursor instead of an in-memory list. `init`
 * reads a preference, builds an OrmLite cursor adapter and loads the first cursor. Each setter
 * stores one filter and calls `reload`, which runs `getCursor` again and swaps the result into
 * that adapter. The query always excludes quotations, ANDs in whichever filters are set, and puts
 * the newest orders first. Counts, ids and items all come from the cursor adapter, so `getList` is
 * unsupported, and `init` must run after `context` is set and before any other call.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.util.MyPreferences;

import java.sql.SQLException;
import java.util.List;

public class HistoryOrderAdapter extends RecyclerViewGroupedAdapter<OrderHistory> {


    private OrmLiteCursorAdapter<OrderHistory, HistoryOrderView> cursorAdapter;

    private PreparedQuery<OrderHistory> preparedQuery;
    Context context;

    /**
     * Static reference set to the last adapter that ran `init`.
     */
    private static HistoryOrderAdapter instance;
    /**
     * A null list or a false flag turns that filter off.
     */
    private Integer clientId = null;
    private List<String> salersmanNames = null;
    private List<String> approvalStatusName = null;
    private Boolean onlyNotSend = false;
    private boolean showSubordinatedOrders = false;

    public void init() {
        // Read once here; rows created later use this value until `init` runs again.
        showSubordinatedOrders = (Boolean) MyPreferences.param(Parameter.MOBILE_SHOW_SUBORDINADES_ORDERS);
        instance = this;
        cursorAdapter = new OrmLiteCursorAdapter<OrderHistory, HistoryOrderView>(context) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // The cursor adapter's own views get the same subordinate-orders setting as rows
                // from `onCreateItemView`.
                return HistoryOrderView_.build(context, showSubordinatedOrders);
            }

            @Override
            public void bindView(HistoryOrderView view, Context context, OrderHistory historyOrder) {
                view.bind(historyOrder);
            }
        };

        reload();
    }

    @Override
    public RecyclerViewBinder<OrderHistory> onCreateItemView(ViewGroup parent, int viewType) {
        // The customer name is hidden when the list is limited to one client. Tax and freight
        // settings are read from preferences for each new row.
        HistoryOrderView historyOrderView = HistoryOrderView_.build(context, showSubordinatedOrders);
        historyOrderView.hideCustomerName(clientId != null);
        historyOrderView.hideTaxes((Boolean) MyPreferences.get().getParameterValue(Parameter.COMPUTE_TAXES));
        historyOrderView.setCanChooseFreight((Boolean) MyPreferences.get().getParameterValue(Parameter.ALLOW_FREIGHT_MANUAL_EDITION));
        return historyOrderView;
    }


    @Override
    public void reload() {
        // `preparedQuery` is assigned inside `getCursor`. Java evaluates arguments left to right,
        // so `changeCursor` receives the query that produced this very cursor.
        cursorAdapter.changeCursor(getCursor(), preparedQuery);
    }

    public Cursor getCursor() {
        try {
            Log.i("history", "Carregando pedidos...");
            Dao<OrderHistory, Long> dao = DatabaseHelper.get().getDao(OrderHistory.class);
            QueryBuilder<OrderHistory, Long> queryBuilder = dao.queryBuilder();
            // Quotations are always excluded; every filter below is added to the same Where.
            Where<OrderHistory, Long> where = queryBuilder.where();
            where.eq("isQuotation", false);
            // `clauses` counts the conditions pushed onto `where`, starting at 1 for the quotation
            // test, and `where.and(clauses)` merges that many into one AND. For example, with
            // `clientId` set and `onlyNotSend` true the count is 3: `isQuotation = false AND
            // clientId = ? AND orderNumber IS NULL`.
            int clauses = 1;
            if (clientId != null) {
                Log.i("history", "Adicionando clausula where para filter pedidos do cliente: " + clientId);
                where.eq("clientId", clientId);
                clauses++;
            }
            if (salersmanNames != null) {
                Log.i("history", "Adicionando clausula where para filtrar pedidos do(s) vendedor(res): " + salersmanNames);
                where.in("salesmanName", salersmanNames);
                clauses++;
            }
            if (approvalStatusName != null) {
                Log.i("history", "Adicionando clausula where para filtrar pedidos dos status de aprovações: " + approvalStatusName);
                where.or(where.in("approvalStatus", approvalStatusName), where.in("customApprovalStatusName", approvalStatusName));
                clauses++;
            }
            if (onlyNotSend){
                Log.i("history", "Adicionando clausula where para filtrar pedidos não integrados");
                where.isNull("orderNumber");
                clauses++;
            }
            // With only the quotation test there is nothing to combine.
            if (clauses > 1) {
                where.and(clauses);
            }

            // The raw ordering names the `dateob` column directly, newest first.
            queryBuilder.orderByRaw("dateob DESC ");

            // Stored so the cursor adapter can map each cursor row back to an `OrderHistory`.
            preparedQuery = queryBuilder.prepare();


            // The statement is compiled on a read-only connection, and the cast to
            // `AndroidCompiledStatement` exposes the Android cursor.
            DatabaseConnection connection = dao.getConnectionSource().getReadOnlyConnection(dao.getTableName());
            AndroidCompiledStatement compiledStatement =
                    (AndroidCompiledStatement) preparedQuery.compile(connection, StatementBuilder.StatementType.SELECT);

            Cursor cursor = compiledStatement.getCursor();

            // the cursor adapter expects an "_id" column, while the table uses "id"
            return new CursorWrapper(cursor) {
                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    // Only the `_id` lookup is renamed; every other column name passes through
                    // unchanged.
                    if ("_id".equals(columnName)) {
                        columnName = "id";
                    }
                    return super.getColumnIndexOrThrow(columnName);
                }
            };

        } catch (SQLException e) {
            // Wrapped unchecked, so a query failure propagates out of `reload`, `init` and every
            // filter setter.
            throw new IllegalStateException(e);
        }
    }

    @Override
    @Deprecated
    public List<OrderHistory> getList() {
        throw new IllegalStateException("Shouldn't be used, because it's a cursor based list!");
    }

    /**
     * Positions index into the current cursor, so they change whenever a filter reloads.
     */
    public OrderHistory get(int position) {
        return cursorAdapter.getTypedItem(position);
    }

    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    public long getItemId(int position) {
        return cursorAdapter.getItemId(position);
    }

    /**
     * Each setter reloads at once, so setting several filters runs the query once per call.
     */
    public void setClientId(Integer clientId) {
        this.clientId = clientId;
        reload();
    }
    public void setSalesmanName(List<String> salersmanNames) {
        this.salersmanNames = salersmanNames;
        reload();
    }

    public void setApprovalStatusName(List<String> approvalStatusName) {
        this.approvalStatusName = approvalStatusName;
        reload();
    }

    public void setOnlyNotSend(Boolean onlyNotSend) {
        this.onlyNotSend = onlyNotSend;
        reload();
    }

}
