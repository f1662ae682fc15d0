/*
 * Exercises visits end to end. It starts and finishes a visit from the client details, and opens
 * scheduled visits from the calendar to move, map, start or cancel them. It checks the reminder
 * alarms a sync sets and the notification one fires, and that reminders switched off are
 * cancelled. It schedules visits from a client or from the calendar, including offline, where the
 * request is queued and sent once connectivity returns. The helpers fire menu items directly, open
 * a given visit id from the calendar, fill and send the schedule form, and pick a client through
 * the selection screen.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.Spinner;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.lists.CalendarAdapter;
import com.galdevex.android.ajili.tab.CalendarTabActivity;
import com.galdevex.android.ajili.tab.CalendarTabFragment;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

public class VisitsTest extends AppTest {

    @Before
    public void locationOn() {
        // Before each test, the fine location permission is granted and the GPS provider enabled,
        // so code checking either finds both on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void menu(android.app.Activity screen, int item) {
        // Fires the item straight through onOptionsItemSelected, using Robolectric's copy of the
        // created menu. The menu must exist and hold the item, or findItem gives null.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(item));
    }

    @Test
    public void aVisitIsStartedFinishedAndRegistered() throws Exception {
        ClientDetails details = open(loggedOn("joao@demo.example"), "padaria");
        menu(details, R.id.startVisit);
        // After starting, the menu is rebuilt so the finish item can be found. The always-true
        // wait gives queued work a turn first.
        details.invalidateOptionsMenu();
        waitFor(() -> true);
        menu(details, R.id.finishVisit);
        NewVisitActivity visit = next(details, NewVisitActivity.class);
        ((Spinner) visit.findViewById(R.id.spinner5)).setSelection(2);
        ((EditText) visit.findViewById(R.id.editText1)).setText("Volta na semana que vem");
        // Saving asks for confirmation. The stored visit must then carry clientId 1, and reasonId
        // 2 to match spinner position 2.
        visit.findViewById(R.id.button5).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Map<String, String> stored = waitFor(() -> server.store.find("visit", "notes", "Volta na semana que vem"));
        assertEquals("1", stored.get("clientId"));
        assertEquals("2", stored.get("reasonId"));
    }

    /** The calendar from the drawer, and the scheduled visit at the position opened from it. */
    private ScheduledVisitActivity_ scheduled(int visitId) throws Exception {
        CalendarTabActivity calendar = section(loggedOn("joao@demo.example"), "VISITS", CalendarTabActivity.class);
        // The fragment is found by its tag, and the adapter's own list is read, so the wait below
        // sees it fill.
        CalendarTabFragment fragment = (CalendarTabFragment) calendar.getSupportFragmentManager().findFragmentByTag("calendarFragmentTag");
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        java.util.List<ScheduledVisit> visits = ((CalendarAdapter) list.getAdapter()).getList();
        waitFor(() -> visits.size() == 2);
        int position = 0;
        // Linear search by id. An id not in the list runs past its end and throws
        // IndexOutOfBoundsException.
        while (visits.get(position).getId() != visitId) {
            position++;
        }
        // Tapping that row is what opens ScheduledVisitActivity_.
        tap(list, position);
        return next(calendar, ScheduledVisitActivity_.class);
    }

    @Test
    public void aScheduledVisitFromTheCalendarIsMovedToAnotherTime() throws Exception {
        ScheduledVisitActivity_ visit = scheduled(11);
        // The title of visit 11 is its client's name.
        assertEquals("Mercado Bom Preço", visit.getTitle().toString());
        ((TextView) visit.findViewById(R.id.visitTime)).setText("16:45");
        menu(visit, R.id.save);
        // The new time must reach the server's stored date string. The local copy's dateTime must
        // also format to 16:45 in the default time zone.
        waitFor(() -> server.store.find("scheduledVisit", "id", 11).get("date").endsWith("16:45"));
        waitFor(() -> new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(
                DatabaseHelper.get().retrieveById(new ScheduledVisit(), 11).getDateTime())).equals("16:45"));

        menu(visit, R.id.showInMap);
        Intent map = waitFor(() -> shadowOf(visit).getNextStartedActivity());
        // Show in map launches an intent whose data uses the geo scheme.
        assertEquals("geo", map.getData().getScheme());

        menu(visit, R.id.startVisit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Starting asks for confirmation, after which MyPreferences marks visit 11 as taking
        // place.
        waitFor(() -> MyPreferences.get().isVisitTakingPlace(11));
    }

    @Test
    public void theSyncSetsRemindersThatNotifyAndOpenTheScheduledVisit() throws Exception {
        loggedOn("joao@demo.example");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Keeps only alarms whose PendingIntent targets ScheduledVisitNotifier and picks the
        // earliest trigger. The result is null until the sync sets one, so waitFor keeps polling.
        // For example, a 10:00 visit with a 15-minute lead gives 09:45.
        ShadowAlarmManager.ScheduledAlarm alarm = waitFor(() -> shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && ScheduledVisitNotifier.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .min((a, b) -> Long.compare(a.getTriggerAtMs(), b.getTriggerAtMs())).orElse(null));
        // tomorrow's 10:00 visit, 15 minutes before
        assertEquals("09:45", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(alarm.getTriggerAtMs())));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Instead of waiting for the alarm to fire, its saved intent is handed straight to the
        // receiver.
        new ScheduledVisitNotifier().onReceive(RuntimeEnvironment.getApplication(), fired);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "visits_channel".equals(n.getChannelId())).findFirst().orElseThrow();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Building MainScreen with the notification's intent must lead on to the scheduled visit
        // screen.
        MainScreen main = build(MainScreen.class, open);
        next(main, ScheduledVisitActivity_.class);
    }

    @Test
    public void remindersTurnedOffAreCancelledByTheNextSync() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // A Supplier, so every poll recounts the reminder alarms with the same filter as above.
        java.util.function.Supplier<Long> reminders = () -> shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && ScheduledVisitNotifier.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .count();
        // The first sync leaves two reminders.
        waitFor(() -> reminders.get() == 2);
        // An interval of -1 switches reminders off. The sync button on the about screen must then
        // cancel both, bringing the count to 0.
        MyPreferences.get().setNotificationCalendarInterval(-1);
        section(main, "ABOUT", InfoActivity_.class).findViewById(R.id.sync).performClick();
        waitFor(() -> reminders.get() == 0);
    }

    @Test
    public void aScheduledVisitIsCancelledWithItsReason() throws Exception {
        ScheduledVisitActivity_ visit = scheduled(12);
        // Cancelling asks for confirmation first and then opens the reason screen.
        menu(visit, R.id.cancelVisit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CancelVisitActivity cancel = next(visit, CancelVisitActivity.class);
        ((EditText) cancel.findViewById(R.id.editText1)).setText("Cliente em férias");
        cancel.findViewById(R.id.button5).performClick();
        // The scheduled visit must leave the server's table, and a cancelledVisit with the same id
        // 12 must carry the notes.
        waitFor(() -> server.store.find("scheduledVisit", "id", 12) == null);
        assertEquals("Cliente em férias", server.store.find("cancelledVisit", "id", 12).get("cancelNotes"));
    }

    /** Tomorrow at 15:00 with the client's first contact, and the notes; then send and confirm. */
    private static void fill(ScheduleVisitActivity schedule, String notes) {
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        // Calendar.add rolls the month and year over, so 31/12 becomes 01/01 of the next year.
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        ((TextView) schedule.findViewById(R.id.visitDate)).setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()));
        ((TextView) schedule.findViewById(R.id.visitTime)).setText("15:00");
        schedule.findViewById(R.id.contactName).performClick();
        // Position 1 of the contact dialog's list is chosen. In the calendar test it is stored as
        // contactId 1.
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ((TextView) schedule.findViewById(R.id.visitNotes)).setText(notes);
        menu(schedule, R.id.send);
        // Sending asks for confirmation, answered positive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aVisitIsScheduledForAClientAndWithNoNetworkQueuedAndSentLater() throws Exception {
        ClientDetails details = open(loggedOn("joao@demo.example"), "padaria");
        menu(details, R.id.scheduleVisit);
        ScheduleVisitActivity_ schedule = next(details, ScheduleVisitActivity_.class);
        fill(schedule, "Levar amostras");
        Map<String, String> stored = waitFor(() -> server.store.find("scheduledVisit", "observation", "Levar amostras"));
        // The request goes out at once while online, stored under clientId 1.
        assertEquals("1", stored.get("clientId"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        menu(details, R.id.scheduleVisit);
        ScheduleVisitActivity_ offline = next(details, ScheduleVisitActivity_.class);
        fill(offline, "Cobrar o boleto");
        // With the network down, the request goes to the TaskScheduler queue instead of the
        // server.
        waitFor(() -> TaskScheduler.get().getTasksCount() == 1);
        // the queue is kept as text and read back
        TaskScheduler.get().reloadTasks();
        // One task is still counted after the reload, so the queued request survives being read
        // back.
        assertEquals(1, TaskScheduler.get().getTasksCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting the connectivity change must make the queued
        // request reach the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(waitFor(() -> server.store.find("scheduledVisit", "observation", "Cobrar o boleto")));
    }

    @Test
    public void aVisitIsScheduledFromTheCalendarChoosingTheClient() throws Exception {
        CalendarTabActivity calendar = section(loggedOn("joao@demo.example"), "VISITS", CalendarTabActivity.class);
        menu(calendar, R.id.newVisit);
        ScheduleNewVisitActivity_ schedule = next(calendar, ScheduleNewVisitActivity_.class);
        // The client chosen first gets a contact picked below.
        chooseClient(schedule, "mercado");
        schedule.findViewById(R.id.contactName).performClick();
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // another client: the first one's contact is not kept
        chooseClient(schedule, "padaria");
        menu(schedule, R.id.send);
        // So sending now stops with this validation message. It is dismissed before the form is
        // filled properly.
        assertEquals("Selecione um contato.", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fill(schedule, "Apresentar a linha nova");
        Map<String, String> stored = waitFor(() -> server.store.find("scheduledVisit", "observation", "Apresentar a linha nova"));
        assertEquals("1", stored.get("clientId"));
        // The stored visit belongs to the second client chosen, with the contact picked in fill.
        assertEquals("1", stored.get("contactId"));
    }

    private static void chooseClient(ScheduleNewVisitActivity_ schedule, String search) {
        // Opens the client selection screen and waits for its three clients. The query narrows
        // them to one, which is tapped. returnResult hands the choice back to the schedule screen,
        // and onResume is called by hand afterwards so the screen refreshes from it.
        schedule.findViewById(R.id.clientNameButton).performClick();
        ScheduleNewVisitSelectClientActivity clients = next(schedule, ScheduleNewVisitSelectClientActivity.class);
        RecyclerView list = clients.findViewById(R.id.salesmanWithoutVisitsList);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        clients.onQueryTextChange(search);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        returnResult(clients, schedule);
        schedule.onResume();
    }
}
