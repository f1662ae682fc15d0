package com.galdevex.android.ajili.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.galdevex.android.ajili.calls.CallsService;

/**
 * A repeating alarm that restarts the tracking service should the system have stopped it, and
 * sends the calls made since the last run (CallsService).
 */
public class GpsWakeup extends BroadcastReceiver {

    public static void schedule(Context context, long intervalMillis) {
        PendingIntent wakeup = PendingIntent.getBroadcast(context, 0, new Intent(context, GpsWakeup.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, wakeup);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, UpdatesService_.intent(context).get());
        context.startService(new Intent(context, CallsService.class));
    }
}
