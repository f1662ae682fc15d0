/*
 * Feeds the grouped quotation history list from a live database cursor instead of an in-memory
 * list. getCursor builds a query for OrderHistory rows marked as quotations with the quotation
 * approval status, optionally only for one client, newest first. It compiles the query to a raw
 * Android cursor, and reload hands that cursor and its prepared query to an OrmLiteCursorAdapter,
 * which turns a position into an OrderHistory object. Item views are HistoryOrderView rows, set up
 * from app parameters each time one is created.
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
import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.util.MyPreferences;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.sql.SQLException;
import java.util.List;

@EBean
public class HistoryQuotationAdapter extends RecyclerViewGroupedAdapter<OrderHistory> {
    @RootContext
    Context context;

    /**
     * Holds the current cursor and maps positions to objects. The RecyclerView creates its rows
     * through onCreateItemView.
     */
    private OrmLiteCursorAdapter<OrderHistory,HistoryOrderView> cursorAdapter;
    /**
     * getCursor sets this field, and changeCursor then uses it to map cursor rows to objects.
     */
    private PreparedQuery<OrderHistory> preparedQuery;

    private Integer clientId = null;
    private boolean showSubordinatedOrders = false;

    @AfterInject
    public void init() {
        // The parameter is read once here, so a later change takes effect only after init runs
        // again.
        showSubordinatedOrders = (boolean) MyPreferences.param(Parameter.MOBILE_SHOW_SUBORDINADES_ORDERS);
        cursorAdapter = new OrmLiteCursorAdapter<OrderHistory, HistoryOrderView>(context) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return HistoryOrderView_.build(context, showSubordinatedOrders);
            }

            @Override
            public void bindView(HistoryOrderView histView, Context context, OrderHistory obj) {
                histView.bind(obj);
            }
        };
        // The cursor is loaded here so that getItemCount works right after injection.
        reload();
    }

    @Override
    public RecyclerViewBinder<OrderHistory> onCreateItemView(ViewGroup parent, int viewType) {
        HistoryOrderView histOrderView = HistoryOrderView_.build(context, showSubordinatedOrders);
        // When the list is limited to one client, every row shows the same client, so the name is
        // hidden.
        histOrderView.hideCustomerName(clientId != null);
        histOrderView.hideTaxes((boolean)MyPreferences.get().getParameterValue(Parameter.COMPUTE_TAXES));
		histOrderView.setCanChooseFreight((boolean)MyPreferences.get().getParameterValue(Parameter.ALLOW_FREIGHT_MANUAL_EDITION));
        return histOrderView;
    }

    @Override
    public void reload() {
        // Java evaluates arguments from left to right, so getCursor runs first and sets
        // preparedQuery, and the new query is what gets passed. CursorAdapter.changeCursor closes
        // the previous cursor.
        cursorAdapter.changeCursor(getCursor(), preparedQuery);
    }

    public Cursor getCursor() {
        try {
            Log.i("history", "Carregando pedidos...");
            Dao<OrderHistory, Integer> dao = DatabaseHelper.get().getDao(OrderHistory.class);
            QueryBuilder<OrderHistory, Integer> queryBuilder = dao.queryBuilder();

            Where<OrderHistory, Integer> where = queryBuilder.where();
            where.eq("isQuotation", true).and().eq("approvalStatusId", SalesOrderFlow.APPROVAL_STATUS_QUOTATION_ID);
            if (clientId != null) {
                Log.i("history", "Adicionando clausula where para filter pedidos do cliente: " + clientId);
                where.and().eq("clientId", clientId);
            }

            // The ordering is raw SQL on the dateob column, so the newest rows come first.
            queryBuilder.orderByRaw("dateob DESC ");

            preparedQuery = queryBuilder.prepare();

            // The prepared query is compiled on a read-only connection to get a raw cursor, not a
            // list of objects, so rows are loaded only as the list reads them.
            DatabaseConnection databaseConnection = dao.getConnectionSource().getReadOnlyConnection(dao.getTableName());
            AndroidCompiledStatement compiledStatement = (AndroidCompiledStatement) preparedQuery.compile(databaseConnection, StatementBuilder.StatementType.SELECT);

            Cursor cursor = compiledStatement.getCursor();
            CursorWrapper cursorWrapper = new CursorWrapper(cursor) {
                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    // the loader expects an "_id" column
                    String realColName = columnName;
                    // Only "_id" is renamed; every other column name passes through unchanged, and
                    // an unknown name still throws.
                    if ("_id".equals(columnName)) {
                        realColName = "id";
                    }
                    return super.getColumnIndexOrThrow(realColName);
                }
            };

            return cursorWrapper;
        } catch (SQLException e) {
            // SQLException is checked, so it is wrapped in an unchecked exception and the
            // cursor-returning signature stays unchanged.
            throw new IllegalStateException(e);
        }

    }
    @Override
    @Deprecated
    public List<OrderHistory> getList() {
        // Rows live only in the cursor; callers must use get and getItemCount.
        throw new IllegalStateException("Shouldn't be used, because it's a cursor based list!");
    }

    @Override
    public OrderHistory get(int position) {
        return cursorAdapter.getTypedItem(position);
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the cursor's "_id" column, which the wrapper maps to "id".
        return cursorAdapter.getItemId(position);
    }

    public void setClientId(Integer clientId) {
        // null removes the client filter; either way the query runs again at once.
        this.clientId = clientId;
        reload();
    }

}
