/*
 * Shows a status screen of sync and usage figures read from preferences, and lets the user change
 * the daily sync time, reset the data counter, start a manual database update and resend stored
 * visits that have negative IDs. The view fields are filled in from outside before afterViews
 * runs, and afterViews starts a background thread that refreshes the figures about every 50
 * seconds. Manual syncs run through DatabaseUpdater, whose callback restores the sync icon and
 * either hands the error to ServerErrorHandler or clears the "creatingDb" flag and refreshes.
 * Resending builds a client and contact on the server first, then sends the visit itself.
 */
package com.galdevex.android.ajili;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.DatabaseUpdater;
import com.galdevex.android.ajili.database.NSellReason;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.net.ClientWrapper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InfoActivity extends MyActivity implements DialogHelper.DialogCallback {
    /**
     * Pattern comes from a string resource; format is given stored millisecond timestamps as
     * longs, which SimpleDateFormat accepts as Number values.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_and_time_format));

    TextView dailySync, totalDataConsumed, lastUpdate, lastAttempt, server, userName, version, pendingTasks, lastError;

    TextView numClients, numProducts, numContacts;

    ImageView sync;

    /**
     * 24-hour clock text for the daily sync time.
     */
    private static final SimpleDateFormat tf = new SimpleDateFormat("HH:mm");

    /**
     * Kept so onDestroy can stop the refresh loop.
     */
    InfoScreenUpdaterThread updater;

    /**
     * Needs every view field already bound, so it runs only after the layout is set; it also
     * starts the refresh thread once per activity instance.
     */
    public void afterViews() {
        updater = new InfoScreenUpdaterThread(this);
        updater.start();

        server.setText(MyPreferences.get().getServerAlias());

        userName.setText(MyPreferences.get().getString("login"));

        version.setText(getString(R.string.app_name) + " " + AjiliAndroid.getVersion());

        findViewById(R.id.privacyPolicyBtn).setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
            startActivity(browserIntent);
        });

        loadDailySyncTime();
    }

    /**
     * "updateTime" packs the time as hour * 100 + minute, so 1430 splits into hour 14 and minute
     * 30 and shows as "14:30".
     */
    private void loadDailySyncTime() {
        int updTime = MyPreferences.get().getInt("updateTime");
        int hour = updTime / 100;
        int minutes = updTime % 100;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        String text = tf.format(calendar.getTime());
        dailySync.setText(text);
    }

    /**
     * Opens a 24-hour picker preset to the stored time.
     */
    public void onDailySyncClick() {
        int updTime = MyPreferences.get().getInt("updateTime");
        int hour = updTime / 100;
        int minutes = updTime % 100;

        TimePickerDialog dialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            dailySync.setText(tf.format(calendar.getTime()));

            // Saves in the same packed form, e.g. 7:05 becomes 705.
            MyPreferences.get().putInt("updateTime", hourOfDay * 100 + minute);
            // Tells the current MainScreen instance to set up its timer again so the new time
            // takes effect.
            MainScreen.instance.configureTimer();
        }, hour, minutes, true);
        dialog.show();
    }

    /**
     * Zeroes only the stored counter and its label; other figures are left as they are.
     */
    public void onResetDataClick() {
        MyPreferences.get().putLong("dataConsumed", 0L);
        totalDataConsumed.setText(Formatters.formatBytes(0L, false));
    }

    public void sync() {
        // Without internet the call returns silently with no message.
        if (AjiliAndroid.isInternetAvailable() == false) {
            return;
        }
        // When no active connection is reported, the user must confirm, and only the YES button
        // goes on to sync.
        if (AjiliAndroid.hasAnActiveConnection() == false) {
            DialogHelper.showConfirmDialog(
                    this,
                    getString(R.string.warning),
                    getString(R.string.warning_slow_internet_connection),
                    button -> {
                        if (DialogHelper.DialogButton.YES.equals(button)) {
                            callSync();
                        }
                    },
                    getString(R.string.continueStr),
                    getString(R.string.cancel));
        } else {
            callSync();
        }
    }
    
    private void callSync() {
        // The handler needs a looper; if the calling thread has none, the main looper is used so
        // the icon change can still be posted.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        Handler handler = new Handler(looper);
        DialogHelper.showContactingServerDialog(this);
        // The sync icon is hidden while the update runs, so it cannot be tapped again, and the
        // callback shows it again on both outcomes.
        sync.setVisibility(View.GONE);
        DatabaseUpdater updater = new DatabaseUpdater(error -> {
            handler.post(() -> sync.setVisibility(View.VISIBLE));
            if (error != null) {
                // After the user answers the error dialog, onResume runs on the UI thread to
                // redraw the figures.
                ServerErrorHandler.getInstance().handle(this, error, button -> runOnUiThread(this::onResume));
            } else {
                // On success the "creatingDb" flag is removed from the "default" preferences file
                // before the screen is refreshed.
                SharedPreferences.Editor ed = getSharedPreferences("default", MODE_PRIVATE).edit();
                ed.remove("creatingDb");
                ed.apply();
                updateScreenData();
            }
        }, this);

        updater.startUpdateAllServers();
    }

    public void onVersionClick() {
        Intent intent = new Intent(this, ReleaseNotesActivity_.class);
        startActivity(intent);
    }

    public void updateScreenData() {
        String lastError = MyPreferences.get().getString("lastDatabaseUpdateError");
        // Error texts of two characters or fewer count as no error and hide the label. Both button
        // listeners below are set again on each refresh and replace the earlier ones.
        boolean hasError = lastError != null && lastError.length() > 2;
        if (hasError) {
            this.lastError.setText(lastError);
            this.lastError.setVisibility(View.VISIBLE);
        } else {
            this.lastError.setVisibility(View.GONE);
        }

        ((Button) findViewById(R.id.button3)).setOnClickListener(view -> {
            Intent intent = new Intent(InfoActivity.this, GPSActivity.class);
            startActivity(intent);
        });

        long dataConsumed = MyPreferences.get().getLong("dataConsumed");
        totalDataConsumed.setText(Formatters.formatBytes(dataConsumed, false));

        long lastTry = MyPreferences.get().getLong("lastDatabaseUpdate");
        // The same variable is reused for the last successful update and then for the last
        // attempt.
        lastUpdate.setText(df.format(lastTry));

        lastTry = MyPreferences.get().getLong("lastDatabaseUpdateTry");
        lastAttempt.setText(df.format(lastTry));

        // Count of tasks currently held by TaskScheduler.
        pendingTasks.setText(String.valueOf(TaskScheduler.get().getTasksCount()));

        // The counts are read as strings stored in preferences and shown as they are.
        numClients.setText(MyPreferences.get().getString("nclients"));
        numProducts.setText(MyPreferences.get().getString("nproducts"));
        numContacts.setText(MyPreferences.get().getString("ncontacts"));

        Button btn = (Button) findViewById(R.id.btnSendFailVisits);
        btn.setOnClickListener(view -> sendFailVisits());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop so it no longer posts updates to this destroyed screen.
        if (updater != null) {
            updater.stopUpdating();
            updater = null;
        }
    }

    @Override
    public void onResume() {
        // Refreshes each time the screen returns to the front; the sync error path also calls it.
        super.onResume();
        updateScreenData();
    }

    /**
     * Scans all local visit records for negative IDs and tries at most three: a fourth match ends
     * the loop. For each one it creates the client and contact on the server, stores them locally,
     * then sends the visit and swaps the local record for one with the server ID.
     */
    private void sendFailVisits() {
        Log.i("BUG", "Tentando enviar visitas que estava com ID negativo !");
        try {
            List<VisitHistory> histories = DatabaseHelper.get().retrieveAll(new VisitHistory());
            int count = 0;
            for (VisitHistory history : histories) {
                // Only records with negative IDs are resent.
                if (history.getId() >= 0) {
                    continue;
                }
                count++;
                if (count > 3) {
                    break; // Vamos limitar enviar las 3 visitas que estavam fail
                }
                // The JSON is taken before any changes so that failure logs show the record as it
                // was.
                String json = new Gson().toJson(history);
                Log.i("BUG", "Enviando visita que estava com ID negativo !" + json);
                Client client = new Client();
                client.setName(history.getClientName());
                Contact contact = new Contact();
                contact.setName(history.getContactName());

                ClientWrapper wrapper = new ClientWrapper();
                wrapper.setClient(client);
                wrapper.setContact(contact);
                // The client and contact carry only the names copied from the visit.
                ServerConnection.getInstance().saveClient(
                        wrapper,
                        clientOutput -> {
                            if (!clientOutput.startsWith("OK ")) { // error
                                PostLog.get().post("NORVALE. Falha ao criar cliente e contato de visita com ID negativo.\n\n" + json + "\n\n" + clientOutput, null);
                                return;
                            }

                            // A reply of "OK " followed by the client and contact server strings,
                            // separated by a tab, gives the two records built below.
                            String[] strIds = clientOutput.substring(3).split("\\t");
                            Client client1 = new Client().buildFromServerString(strIds[0]);
                            Contact contact1 = new Contact().buildFromServerString(strIds[1]);

                            DatabaseHelper.get().insert(client1);
                            DatabaseHelper.get().insert(contact1);

                            VisitToSend visit = new VisitToSend();
                            visit.setClientId(client1.getId());
                            visit.setContactId(contact1.getId());
                            visit.setDate(history.getDate());
                            visit.setBegin(history.getArrivalTime());
                            visit.setEnd(history.getDepartureTime());
                            // The reason ID is found by name match, the last match wins, and 0
                            // stays when no name matches.
                            int nselId = 0;
                            for (NSellReason r : DatabaseHelper.get().getList(NSellReason.class)) {
                                if (r.getName().equals(history.getNsellReason())) {
                                    nselId = r.getId();
                                }
                            }
                            visit.setReasonId(nselId);
                            visit.setNotes(history.getNotes());

                            // The visit is sent from an AsyncTask so the network call runs off the
                            // calling thread.
                            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    ServerConnection.getInstance().sendVisit(visit, visitResponse -> {
                                        if (!visitResponse.startsWith("OK ")) { // error
                                            PostLog.get().post("NORVALE. Falha ao criar visita com ID negativo.\n\n" + json + "\n\n" + visitResponse, null);
                                            return;
                                        }
                                        // A reply like "OK 1234" gives server ID 1234; the old
                                        // record is removed and inserted again under that ID.
                                        int serverId = Integer.parseInt(visitResponse.substring(3));
                                        DatabaseHelper.get().removeSQLable(history);
                                        history.setId(serverId);
                                        DatabaseHelper.get().insert(history);
                                    }, true);
                                    return null;
                                }
                            };

                            // Starts the task after a one-second delay; shutdown still lets an
                            // already scheduled delayed task run by default, then ends the pool.
                            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
                            scheduler.schedule(() -> task.execute(), 1, TimeUnit.SECONDS);
                            scheduler.shutdown();
                        }, true);
            }
        } catch (Exception e) {
            // Only exceptions thrown in this method's own body are caught here and posted to
            // PostLog.
            PostLog.get().post("NORVALE. Falha na recuperacao de visitas.", e);
        }
    }
}
