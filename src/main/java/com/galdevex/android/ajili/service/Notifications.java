/*
 * Registers the app's notification channels: each public method fixes an id, a Portuguese label
 * and an importance and hands them to create, which UpdatesService also calls for its own channel.
 */
package com.galdevex.android.ajili.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channels the app posts on; since Android 8 a channel must exist first.
 */
public class Notifications {

    public static void createMessagesChannel(Context context) {
        create(context, "messages_channel", "Mensagens", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void createOrdersChannel(Context context) {
        create(context, "orders_channel", "Pedidos", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void createVisitsChannel(Context context) {
        create(context, "visits_channel", "Visitas", NotificationManager.IMPORTANCE_DEFAULT);
    }

    static void create(Context context, String id, String name, int importance) {
        // Versions before Android 8 have no channels, so the call is skipped there; creating a
        // channel whose id already exists does not reset the importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }
}
