package com.galdevex.android.ajili.calls;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CallLog;

import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.MyPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the calls made and received since the last run to the server (postCallsService), then
 * stops. Without permission to read the call log it sends nothing.
 */
public class CallsService extends Service {

    private static final String LAST_CALL_TIME = "callsLastSentTime";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        long since = MyPreferences.get().getLong(LAST_CALL_TIME);
        JSONArray calls = new JSONArray();
        long last = since;
        try (Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                CallLog.Calls.DATE + " > ?", new String[]{String.valueOf(since)}, CallLog.Calls.DATE)) {
            while (c != null && c.moveToNext()) {
                calls.put(new JSONObject().put("number", c.getString(0)).put("type", c.getInt(1))
                        .put("date", c.getLong(2)).put("duration", c.getLong(3)));
                last = c.getLong(2);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (calls.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final long sentUntil = last;
        ServerConnection.getInstance().postCalls(calls.toString(), response -> {
            if (response != null && response.startsWith("OK")) {
                MyPreferences.get().putLong(LAST_CALL_TIME, sentUntil);
            }
            stopSelf();
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
