/*
 * Each start command puts the service in the foreground, registers it with the enabled location
 * providers once, and feeds any fix passed in the intent down the same path as platform fixes.
 * onLocationChanged saves the fix to the preferences, queues it and sends the queue once
 * SEND_INTERVAL has passed since lastSendTime. sendUpdatesToServer serializes a copy of the queue
 * and removes those fixes only when the reply starts with "OK ". Provider callbacks, the network
 * callback and bound clients all reach the queue, so each access holds its lock.
 */
package com.galdevex.android.ajili.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.UpdatesResponse;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.lists.NotificationManager_;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The foreground service that follows the salesman's position: it takes fixes from the platform's
 * location providers (and those that screens hand it as the "location" extra), keeps the last one
 * in the preferences, and posts them with updatesService every few minutes. The answer carries
 * the messages' read status and new messages.
 */
public class UpdatesService extends Service implements LocationListener {

    private static final String TAG = "locations";
    /**
     * Five minutes in milliseconds; fixes that arrive sooner after a send are only queued.
     */
    private static final long SEND_INTERVAL = 5 * 60 * 1000L;
    private static final int NOTIFICATION_ID = 7;

    public class UpdatesServiceBinder extends Binder {
        public UpdatesService getService() {
            return UpdatesService.this;
        }
    }

    private final IBinder binder = new UpdatesServiceBinder();
    private final List<Location> locations = new ArrayList<>();
    /**
     * Set when the service is created, so the first send waits a full interval rather than going
     * out with the first fix.
     */
    private long lastSendTime = System.currentTimeMillis();
    /**
     * onStartCommand runs on every start, so without this flag each restart would register with
     * the providers again.
     */
    private boolean listening;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and later the channel must exist before the notification is posted; low
        // importance keeps the persistent notification silent.
        Notifications.create(this, "updates_channel", "Localização", NotificationManager.IMPORTANCE_LOW);
        Notification notification = new NotificationCompat.Builder(this, "updates_channel")
                .setSmallIcon(R.drawable.ic_info_black_24dp)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // A service started with startForegroundService must call startForeground promptly or the
        // system stops it, so this comes before any other work.
        startForeground(NOTIFICATION_ID, notification);
        listen();
        // START_STICKY means the system may restart the service with a null intent, hence the
        // check.
        Location location = intent == null ? null : intent.getParcelableExtra("location");
        if (location != null) {
            onLocationChanged(location);
        }
        return START_STICKY;
    }

    private void listen() {
        // Without fine location permission nothing registers and listening stays false, so a later
        // start tries again once permission is granted.
        if (listening || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Defaults of one minute and 50 metres, kept when a parameter is missing or reading the
        // parameters throws.
        long minTime = 60000;
        float minDistance = 50;
        try {
            Integer time = MyPreferences.get().getParameterValue(Parameter.GPS_MIN_TIME);
            Integer distance = MyPreferences.get().getParameterValue(Parameter.GPS_MIN_DISTANCE);
            minTime = time == null ? minTime : time;
            minDistance = distance == null ? minDistance : distance;
        } catch (RuntimeException e) {
            Log.w(TAG, "Parâmetros de GPS indisponíveis; usando os padrões.", e);
        }
        // the passive provider hands on the other providers' fixes, which would come twice
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, minTime, minDistance, this);
            }
        }
        listening = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        MyPreferences prefs = MyPreferences.get();
        // Each fix overwrites the previous values, so the preferences hold only the latest
        // position, stored as strings.
        prefs.putString("gpsLastLatitude", String.valueOf(location.getLatitude()));
        prefs.putString("gpsLastLongitude", String.valueOf(location.getLongitude()));
        prefs.putString("gpsLastAccuracy", String.valueOf(location.getAccuracy()));
        prefs.putString("gpsLastCollectTime", String.valueOf(location.getTime()));
        prefs.putString("lastProvider", location.getProvider());
        synchronized (locations) {
            locations.add(location);
        }
        // Example: a fix 4 minutes after the last send is only queued, one at 6 minutes triggers
        // the send; if no fix arrives, nothing is sent however long it has been.
        if (System.currentTimeMillis() - lastSendTime > SEND_INTERVAL) {
            sendUpdatesToServer();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * True when either GPS or the network provider is on; the passive provider does not count.
     */
    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public int getLocationsSize() {
        synchronized (locations) {
            return locations.size();
        }
    }

    /**
     * Posts the fixes taken since the last send, each "time|latitude|longitude|accuracy|provider",
     * separated by '#'. They are dropped only once the server has them.
     */
    public void sendUpdatesToServer() {
        final List<Location> sending;
        synchronized (locations) {
            // The copy is taken under the lock, so fixes that arrive while the request is out are
            // neither sent nor removed and wait for the next send.
            sending = new ArrayList<>(locations);
        }
        StringBuilder sb = new StringBuilder();
        for (Location l : sending) {
            if (sb.length() > 0) {
                sb.append('#');
            }
            // Example: two fixes give "1000|-23.5|-46.6|12.0|gps#1060|-23.4|-46.6|30.0|network".
            sb.append(l.getTime()).append('|').append(l.getLatitude()).append('|').append(l.getLongitude())
                    .append('|').append(l.getAccuracy()).append('|').append(l.getProvider());
        }
        // The clock resets before the reply, so after a failed send the next try waits another
        // full interval; the unsent fixes stay queued and go with it.
        lastSendTime = System.currentTimeMillis();
        ServerConnection.getInstance().updates(DatabaseHelper.get().getLastMessageId(), sb.toString(), response -> {
            if (response == null || !response.startsWith("OK ")) {
                Log.w(TAG, "Falha ao enviar as localizações: " + response);
                return;
            }
            synchronized (locations) {
                locations.removeAll(sending);
            }
            // The JSON follows the three-character "OK " prefix; notifications are updated only
            // when the reply has a status.
            UpdatesResponse updates = ServerConnection.getGson().fromJson(response.substring(3), UpdatesResponse.class);
            if (updates != null && updates.status != null) {
                NotificationManager_.getInstance_(this).update(updates);
            }
        });
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
