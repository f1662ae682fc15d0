/*
 * Builds a NotificationAdapter, fills in its context and a NotificationManager, then runs init.
 * changed() is posted to the UI thread so that listener callbacks from other threads can refresh
 * the list.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class NotificationAdapter_ extends NotificationAdapter {
    private Context context_;
    private Object rootFragment_;

    private NotificationAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private NotificationAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NotificationAdapter_ getInstance_(Context context) {
        return new NotificationAdapter_(context);
    }

    public static NotificationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NotificationAdapter_(context, rootFragment);
    }

    /**
     * status must be set before init(), because init registers a listener on it.
     */
    private void init_() {
        status = NotificationManager_.getInstance_(context_);
        context = context_;
        init();
    }

    /**
     * Runs init again, which adds another listener to status and builds a new CursorAdapter over a
     * fresh query.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void changed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationAdapter_.super.changed();
            }
        }, 0L);
    }
}
