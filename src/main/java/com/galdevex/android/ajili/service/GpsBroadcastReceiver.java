package com.galdevex.android.ajili.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * When a location provider is switched on or off, the tracking service starts again so that it
 * listens to the providers now available.
 */
public class GpsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, UpdatesService_.intent(context).get());
    }
}
