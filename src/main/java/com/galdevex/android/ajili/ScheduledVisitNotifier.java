/*
 * Posts a reminder notification a set number of minutes before each stored scheduled visit.
 * updateNotifiers cancels the alarm of every stored visit and then, unless the interval preference
 * is negative, arms a new one for each visit through the private addNotifier. Each alarm is a
 * wake-up broadcast to this receiver, with the visit id as both its extra and its request code.
 * When it fires, onReceive loads the visit by that id and shows a notification that opens
 * MainScreen on the visit screen. The AlarmManager is looked up once and kept in a static field
 * that every call shares.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.common.collect.Lists;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.service.Notifications;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.Calendar;
import java.util.List;

public class ScheduledVisitNotifier extends BroadcastReceiver {

    private static final String TAG = "notifications";
    private static final String SCHEDULED_VISIT_ID_PARAM = "scheduled_visit_id";
    /**
     * Filled on first use by getAlarmManager and static, so it is shared across receiver instances
     * and the static scheduling methods.
     */
    private static AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 is the default when the extra is absent, so a broadcast without a visit id is logged
        // and dropped.
        int scheduledVisitId = intent.getIntExtra(SCHEDULED_VISIT_ID_PARAM, 0);
        if (scheduledVisitId == 0) {
            Log.e(TAG, "Invalid visit id[" + scheduledVisitId + "].");
            return;
        }

        ScheduledVisit visit = DatabaseHelper.get().retrieveById(new ScheduledVisit(), scheduledVisitId);
        if (visit == null) {
            Log.e(TAG, "Invalid visit [" + scheduledVisitId + "]");
            return;
        }

        // The visit id is the request code of the content intent and also the notification id, so
        // each visit gets its own tap target, and a second alarm for the same visit replaces its
        // notification instead of adding one.
        try {
            // The PendingIntent to launch our activity if the user selects this notification
            PendingIntent contentIntent = PendingIntent.getActivity(context, scheduledVisitId,
                    new Intent(context, MainScreen.class).putExtra("activity", ScheduledVisitActivity_.class.getName()).putExtra("id", String.valueOf(scheduledVisitId)),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notifications.createVisitsChannel(context);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "visits_channel");
            builder.setSmallIcon(R.drawable.ic_event_black_24dp);
            builder.setContentTitle(visit.getClientName())
                    .setContentText("Visita agendada para " + DateFormat.getTimeFormat(context).format(visit.getDateTime()))
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            Notification notification = builder.build();
            NotificationManagerCompat.from(context).notify(scheduledVisitId, notification);
        } catch (Exception e) {
            Log.e(TAG, "Falha ao notificar visitas.", e);
        }
    }

    public static void updateNotifiers(Activity activity) {
        Context context = activity.getApplicationContext();

        // A negative interval means reminders are off, but existing alarms are still cancelled
        // below before that check returns.
        int minutes = MyPreferences.get().getNotificationCalendarInterval();

        // Starts empty so that, if loading or cancelling throws, the isEmpty check below schedules
        // nothing.
        List<ScheduledVisit> scheduledVisits = Lists.newArrayList();

        try {
            // first let's cancel all notifications
            AlarmManager am = getAlarmManager(context);
            List<ScheduledVisit> storedVisits = DatabaseHelper.get().retrieveAllScheduledVisits();
            for (ScheduledVisit storedVisit : storedVisits) {
                // FLAG_NO_CREATE finds the visit's alarm without making a new one, which a later
                // addNotifier would then get back without the visit id.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, storedVisit.getId(), new Intent(context, ScheduledVisitNotifier.class),
                        PendingIntent.FLAG_NO_CREATE | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0));
                // null means no alarm is registered for this visit id.
                if (pendingIntent != null) {
                    am.cancel(pendingIntent);
                    // Both the alarm and the PendingIntent token are cancelled, so a later
                    // getBroadcast for the same id creates a fresh token.
                    pendingIntent.cancel();
                }
            }

            scheduledVisits = storedVisits;
        } catch (Exception e) {
            Log.e(TAG, "Scheduled visits notifications were not canceled. " + e.toString());
        }

        if (minutes < 0) return;

        if (scheduledVisits.isEmpty()) return;

        for (ScheduledVisit scheduledVisit : scheduledVisits) {
            addNotifier(context, scheduledVisit, minutes);
        }
    }

    /**
     * Single-visit entry point; it reads the interval preference itself and does nothing when
     * reminders are off.
     */
    public static void addNotifier(Context context, ScheduledVisit scheduledVisit) {
        int minutes = MyPreferences.get().getNotificationCalendarInterval();
        if (minutes < 0) return;

        addNotifier(context, scheduledVisit, minutes);
    }

    private static void addNotifier(Context context, ScheduledVisit scheduledVisit, int minutes) {
        // Skips visits whose reminder time has already passed: with a 30-minute interval, a visit
        // at 10:20 seen at 10:00 fails because 10:20 < 10:30. The 60000L keeps the product in long
        // arithmetic.
        if (scheduledVisit.getDateTime() < System.currentTimeMillis() + minutes * 60000L) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scheduledVisit.getDateTime());
        // The reminder time is the visit time minus the interval, for example a 14:00 visit with
        // 15 minutes gives 13:45.
        calendar.add(Calendar.MINUTE, -minutes);

        Intent intent = new Intent(context, ScheduledVisitNotifier.class);
        intent.putExtra("scheduled_visit_id", scheduledVisit.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                scheduledVisit.getId(),   // this will give each intent a unique request code
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = getAlarmManager(context);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; set() lets the system shift
        // the exact delivery time.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.e(TAG, "Visit notification added [" + scheduledVisit.getId() + "]");
    }

    private static AlarmManager getAlarmManager(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

}
