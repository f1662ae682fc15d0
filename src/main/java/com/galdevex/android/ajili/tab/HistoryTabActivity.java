/*
 * Shows the seller's history screen as a tab layout over a view pager and refreshes it from the
 * server. onCreate decides whether the quotation tab is shown, from a preference or from any
 * stored quotation, and then links the tabs and pager in both directions. serverResponse splits
 * the reply into three '#'-separated lists, stores them through DatabaseHelper.updateHistory and
 * refreshes the pager on the UI thread. Its finally block dismisses the current dialog whichever
 * branch runs.
 */
package com.galdevex.android.ajili.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;

import java.sql.SQLException;

public class HistoryTabActivity extends MyTabActivity {

    private static final String LOG_TAG = "history";

    private HistoryPagerAdapter adapter;
    private ViewPager pager;

    @Override
    public void makeServerRequest() {

        ServerConnection.getInstance().retrieveSellerHistory(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set to true each time the screen is created. serverResponse sets it false only for a
        // reply starting with "Erro ".
        FORCE_UPDATE_HISTORY_TAB = true;

        boolean list_quotations_tab = (Boolean) MyPreferences.get().getParameterValue(Parameter.ENABLE_QUOTE_CREATION);
        boolean hasQuotation = hasQuotation();

        // The quotation tab is kept if either condition holds. Removing it needs both to be false,
        // which is the same case checked below.
        boolean showQuotationTab = (list_quotations_tab) || hasQuotation;

        this.adapter = new HistoryPagerAdapter(super.getSupportFragmentManager(), showQuotationTab);

        TabLayout tl = (TabLayout) this.findViewById(R.id.tab);

        // Without quotations the first (quotation) tab is dropped
        if(!list_quotations_tab && !hasQuotation){
            tl.removeTabAt(0);
        }

        this.pager = (ViewPager) this.findViewById(R.id.pager);

        this.pager.setAdapter(this.adapter);
        tl.setTabGravity(TabLayout.GRAVITY_FILL);

        // Pager swipes update the selected tab, and the listener below moves the pager when a tab
        // is tapped. Together they keep both in step.
        this.pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl));
        tl.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Log.i(LOG_TAG, "Tab selected: " + tab.getPosition());
                        pager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                }
        );

        showMultiServerSelector(this);

    }

    /**
     * Checks for stored OrderHistory rows whose isQuotation column is true by running the query
     * straight to an Android Cursor. An SQLException is printed and treated as no quotations, so
     * the method returns false.
     */
    private boolean hasQuotation() {
        try {
            Dao<OrderHistory,String> dao = DatabaseHelper.get().getDao(OrderHistory.class);
            QueryBuilder<OrderHistory,String> qb = dao.queryBuilder();
            qb.where().eq("isQuotation", true);


            DatabaseConnection conn = dao.getConnectionSource().getReadOnlyConnection(dao.getTableName());
            AndroidCompiledStatement acs = null;
            Cursor cursor = null;
            try {
                // Compiling the prepared query against the read-only connection gives a statement
                // whose cursor can be counted without building OrderHistory objects.
                acs = (AndroidCompiledStatement) qb.prepare().compile(conn, StatementBuilder.StatementType.SELECT);
                cursor = acs.getCursor();

                // getCount covers every matching row; only whether it is above zero is used.
                return cursor.getCount() > 0;
            } finally {
                // Runs on both return and exception. It closes the cursor and the statement,
                // logging a statement close failure instead of throwing, and then releases the
                // connection back to the connection source.
                if (cursor != null) {
                    cursor.close();
                }
                if (acs != null) {
                    try {
                        acs.close();
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Error closing statement.", e);
                    }
                }
                dao.getConnectionSource().releaseConnection(conn);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void updateScreenData() {
        // runOnUiThread runs the refresh at once when already on the UI thread and posts it there
        // otherwise. Any failure from notifyDataSetChanged is logged, not thrown.
        runOnUiThread(() -> {
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Erro na atualização dos dados na tela.", e);
                    }
                }
        );

    }

    @Override
    public void serverResponse(String response) {
        try {
            // A "connErro " prefix leaves FORCE_UPDATE_HISTORY_TAB unchanged, while an "Erro "
            // prefix sets it false. Both branches still refresh the screen.
            if (response.startsWith("connErro ")) {
                Log.i(LOG_TAG, "Falha ao pegar histórico de visitas e pedidos.");
            } else if (response.startsWith("Erro ")) {
                Log.i(LOG_TAG, "Erro no servidor ao pegar histórico de visitas e pedidos.");
                FORCE_UPDATE_HISTORY_TAB = false;
            } else {
                String userDataStr = "";
                try {
                    // The first three characters are dropped. If nothing is left, the early return
                    // skips updateScreenData, but the finally still dismisses the dialog.
                    userDataStr = response.substring(3);
                    if (TextUtils.isEmpty(userDataStr))
                        return;
                    // At least three tab-separated fields are needed, for example "a#b\tc\td#e"
                    // gives vizitoj {a, b}, vendasj {c} and cotacoesj {d, e}. Because split drops
                    // trailing empty fields, "a\tb\t" yields only two fields. The resulting index
                    // error is caught below and turned into an error dialog and log lines.
                    String[] split = userDataStr.split("\t");
                    String[] vizitoj = split[0].split("#");
                    String[] vendasj = split[1].split("#");
                    String[] cotacoesj = split[2].split("#");

                    DatabaseHelper.get().updateHistory(vizitoj, vendasj, cotacoesj);
                } catch (Exception e) {
                    DialogHelper.showErrorDialog(this, getString(R.string.server_connection_data_error) + e);
                    Log.i(LOG_TAG, "Error on data received from server: " + e);
                    Log.i(LOG_TAG, "History received = [" + response + "]");
                }

            }

            updateScreenData();
        } finally {
            // Also runs on the early return and on exceptions that escape, so the current dialog
            // is not left open.
            DialogHelper.dismissCurrentDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press (repeat count 0) returns false without calling super.onKeyDown.
        // Repeats and all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getMyView() {
        return R.layout.history_screen;
    }

    @Override
    protected int getTabTitle() {
        return R.string.section_history;
    }

    @Override
    public boolean shouldTryToContactServerOnResume() {
        return true;
    }


}
