/*
 * Reacts to a connectivity broadcast by reading the current network state from AjiliAndroid rather
 * than from the intent. It logs that state and passes it, with the context, to
 * TaskScheduler.setConnectedAndPerformMainTask.
 */
package com.galdevex.android.ajili.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.task.TaskScheduler;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = AjiliAndroid.isNetworkAvailable();
        Log.i("jobs", "Received NETWORK: connected=" + connected);
        TaskScheduler.get().setConnectedAndPerformMainTask(context, connected);
    }
}
