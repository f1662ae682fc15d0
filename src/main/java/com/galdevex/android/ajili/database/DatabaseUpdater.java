/*
 * Pulls a full data snapshot for one or more server aliases and writes it into the local database,
 * reporting progress and the outcome to the activity. startUpdateAllServers requests each distinct
 * secondary alias and then the main one through startUpdateTotal, which shows the contacting
 * dialog and calls ServerConnection. Each reply comes back through serverResponse. An error reply
 * leads either to the logon screen or to a recorded message; a data reply is split into rows and
 * fields and handed to DatabaseHelper with a fixed list of table objects. Outcomes are stored in
 * the private "default" preferences and passed to the DatabaseUpdaterCallback.
 */
package com.galdevex.android.ajili.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.LogonActivity;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.ScheduledVisitNotifier;
import com.galdevex.android.ajili.SplashActivity;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Set;

public class DatabaseUpdater implements ServerConnectionCallback {
    private final Activity activity;
    private final DatabaseUpdaterCallback callback;
    /**
     * Total number of '#'-separated values in the current reply, used only to size the progress
     * dialog; it is set back to 0 once the dialog is shown.
     */
    private int counter = 0;
    /**
     * True from the moment a request is sent until serverResponse finishes, including when
     * handling throws.
     */
    private boolean updating = false;
    /**
     * Static, so the set of aliases already requested is shared by every instance;
     * startUpdateAllServers clears it at the start of each round.
     */
    private static final Set<String> calledServers = Sets.newHashSet();

    public DatabaseUpdater(DatabaseUpdaterCallback call, Activity act) {
        callback = call;
        activity = act;
    }

    public void startUpdateTotal(String serverAlias) {
        updating = true;

        // The try time is stored before the server is contacted, so it is recorded even if the
        // request then fails.
        register("lastDatabaseUpdateTry", System.currentTimeMillis());
        // When several aliases are requested in one round, this check keeps it to a single
        // contacting dialog.
        if (!DialogHelper.isServerBeingContacted()) {
            DialogHelper.showContactingServerDialog(activity);
        }
        // The reply arrives later through serverResponse on this same object.
        ServerConnection.getInstance(serverAlias).retrieveDatabase(serverAlias, this);
    }

    /**
     * This function updates the database of the current configured server and all the secondary servers inside of it.
     */
    public void startUpdateAllServers() {
        // Clearing first lets a new round request every alias again.
        calledServers.clear();
        // Gets the default secondary servers inside of this one.
        String defaultSecondaryServers = MyPreferences.get().getString("defaultSecondaryServers", null);
        boolean hasSecondaryServers = !TextUtils.isEmpty(defaultSecondaryServers);

        // Makes sure to exclude the main server in case of it being included inside of its own list.
        String serverAlias = MyPreferences.get().getServerAlias();
        if (hasSecondaryServers) {
            // Aliases are separated by '#'. For example, 'A#B#A#M' with main alias 'M' requests A
            // and B once each, then M last.
            ArrayList<String> list = Lists.newArrayList(defaultSecondaryServers.split("#"));
            list.removeIf(s -> s.equals(serverAlias));
            for (String secondaryServer : list) {
                updateDbByAlias(secondaryServer);
            }
        }

        // Updates the original server
        updateDbByAlias(serverAlias);
    }

    private void updateDbByAlias(String alias) {
        // Skipped when the alias was already requested in this round.
        if (!calledServers.contains(alias)){
            calledServers.add(alias);
            startUpdateTotal(alias);
        }
    }

    /**
     * Writes to the private "default" preferences; apply updates the in-memory values at once and
     * saves to disk in the background.
     */
    private void register(String key, long value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private void register(String key, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void serverResponse(String response) {
        try {
            // Error replies start with either prefix. The text after the first '=' is the message;
            // without an '=', a generic localized message is used.
            if (response.startsWith("Erro ") || response.startsWith("connErro ")) {
                String errorMessage = null;
                int msgBegin = response.indexOf('=');
                if (msgBegin != -1) {
                    errorMessage = response.substring(msgBegin + 1);
                } else {
                    errorMessage = AjiliAndroid.getContext().getString(R.string.unkwnon_error_on_server);
                }

                // A missing user id is treated as a failed login. The alias named in the message
                // is taken from between the first '[' and ']' of the error text, falling back to
                // the configured alias.
                if (response.contains("userIdIsNull")) {
                    final Intent logonActivityIntent = new Intent(activity, LogonActivity.class);
                    String serverAlias = MyPreferences.get().getServerAlias();
                    if (errorMessage.contains("[")) {
                        serverAlias = errorMessage.substring(errorMessage.indexOf("[") + 1, errorMessage.indexOf("]"));
                    }
                    register("lastDatabaseUpdateError", activity.getString(R.string.wrong_user_or_pass, serverAlias));
                    // Opens the logon screen from the splash, otherwise restarts the current activity
                    activity.startActivity(activity instanceof SplashActivity ? logonActivityIntent : activity.getIntent());
                    // Ends the current activity
                    activity.finish();
                } else {
                    // The callback receives the full raw reply, not just the extracted message.
                    register("lastDatabaseUpdateError", errorMessage);
                    if (callback != null)
                        callback.finishDatabaseUpdate(response);
                }
            } else {
                // Splits the server response
                String[] split = response.split("__ ");
                // The header and the data are separated by '__ '; the alias is the header with its
                // first four characters dropped.
                String serverData = split[1];
                String serverAlias = split[0].substring(4);

                // Rows are tab-separated and each row's values are '#'-separated. For example,
                // rows 'a#b#c' and 'd#e' add 5 to counter.
                String[] rows = TextUtils.split(serverData, "\t");

                String[][] values = new String[rows.length][];

                for (int i = 0; i < rows.length; i++) {
                    values[i] = TextUtils.split(rows[i], "#");
                    counter += values[i].length;
                }

                // The extra step covers the final incrementProgressDialog(1) after the database
                // write, so 5 values give a maximum of 6.
                DialogHelper.showProgressDialog(activity, counter + 1, activity.getString(R.string.updating_data));
                counter = 0;

                // Passed to updateDatabase together with the parsed rows in values, in this order.
                Object[] tables = new Object[]{
                        new Client(), new Product(), new Contact(),
                        new PaymentTerm(), new PaymentForm(),
                        new NSellReason(), new OrderHistory(), new VisitHistory(), new Indicator(), new ScheduledVisit(),
                        new OrderItem(), new Campaign(), new StockGrid(), new StockGridValue(), new Stock(), new OrderItemGrid(), new PricingTable(),
                        new Pricing(), new PricingTablePaymentForms(), new PricingTablePaymentTerms(), new PipelineStage(), new Salesman(),
                        new Comission(), new ProgressiveDiscount(),
                        new Category(), new ProductCategory(), new Office(), new Server(), new Invoices(),
                        new IcmsSt(), new IcmsException(), new ExtraMetadata(),
                        new Carrier(), new PriceIndexTable(), new CommodityPricing(), new ClientProducts(), new ProfitMargins(),
                        new SalesOrderType(), new Distributor(), new CustomerCategory()
                };
                // An empty alias selects the default DatabaseHelper and ServerConnection
                // instances; otherwise the alias-specific ones are used.
                boolean noAlias = com.galdevex.ajili.utils.TextUtils.isEmpty(serverAlias);

                int curTable = 0;
                try {
                    DatabaseHelper dbHelper;
                    if (noAlias) {
                        dbHelper = DatabaseHelper.get();
                    } else {
                        dbHelper = DatabaseHelper.get(serverAlias);
                    }
                    // The returned index is kept so the catch block can name a table.
                    curTable = dbHelper.updateDatabase(tables, values);

                    DialogHelper.incrementProgressDialog(1);

                    // A null argument tells the callback that the update succeeded.
                    if (callback != null)
                        callback.finishDatabaseUpdate(null);

                    DialogHelper.dismissCurrentDialog();

                    register("lastDatabaseUpdate", System.currentTimeMillis());
                    // '-' marks that the last update ended without error.
                    register("lastDatabaseUpdateError", "-");

                    MyTabActivity.FORCE_UPDATE_CLIENTS_TAB = true;
                    MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
                    MyTabActivity.FORCE_UPDATE_INDICATORS_TAB = true;
                    MyTabActivity.FORCE_UPDATE_PRODUCTS_TAB = true;
                    MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
                    MyTabActivity.FORCE_UPDATE_MANAGER_TAB = true;

                    // Updates the up coming scheduled visit notifications
                    ScheduledVisitNotifier.updateNotifiers(activity);
                } catch (Exception e) {
                    // The stack trace is turned into text so it can be stored along with the
                    // error.
                    final StringWriter sw = new StringWriter();
                    final PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    // Falls back to this generic word when the index is out of range or the entry
                    // is not SQLable.
                    String tableName = "tabelas";
                    if (curTable < tables.length) {
                        Object table = tables[curTable];
                        if (table instanceof SQLable) {
                            tableName = ((SQLable) table).getTableName();
                        }
                    }
                    // The message holds the table name, the user id of the matching connection and
                    // the full stack trace.
                    final String errorMessage = "Erro atualizando " + tableName + ": userId=" + (noAlias ? ServerConnection.getInstance().userId : ServerConnection.getInstance(serverAlias).userId) + " " + sw;
                    register("lastDatabaseUpdateError", errorMessage);
                    DialogHelper.dismissCurrentDialog();
                    // On this path the callback is posted to the UI thread.
                    activity.runOnUiThread(() -> {
                        if (callback != null)
                            callback.finishDatabaseUpdate(errorMessage);
                    });
                    Log.e("database-update", "Falha ao atualizar banco a partir da activity [" + activity.getClass().getSimpleName() + "]", e);
                }
            }
        } finally {
            // Reset even when handling throws.
            updating = false;
        }
    }
}
