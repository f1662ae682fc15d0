/*
 * Supplies NotificationManager instances and runs their two loading steps off the UI thread. When
 * the context is a BeanHolder, getInstance_ returns one cached instance for that holder; for any
 * other context it builds a new one each call. init_ sets the server and context fields before the
 * base init runs. Errors thrown by the background loads go to the thread's default uncaught
 * exception handler.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

import com.galdevex.android.ajili.net.VelisServer_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;

public final class NotificationManager_ extends NotificationManager {
    private Context context_;
    private Object rootFragment_;

    private NotificationManager_(Context context) {
        super();
        context_ = context;
    }

    private NotificationManager_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NotificationManager_ getInstance_(Context context) {
        if (context instanceof BeanHolder) {
            BeanHolder holder = ((BeanHolder) context);
            NotificationManager_ bean = holder.getBean(NotificationManager_.class);
            if (bean == null) {
                bean = new NotificationManager_(context);
                // The bean is stored before init_ runs, so a lookup made while init is still
                // running finds this instance instead of building a second one.
                holder.putBean(NotificationManager_.class, bean);
                bean.init_();
            }
            return bean;
        } else {
            NotificationManager_ bean = new NotificationManager_(context);
            bean.init_();
            return bean;
        }
    }

    private void init_() {
        server = VelisServer_.getInstance_(context_);
        context = context_;
        init();
    }

    @Override
    protected void loadMessagesStatus() {
        // The base load runs on a background executor with no delay; the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationManager_.super.loadMessagesStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadNewMessages() {
        // Same background handling as loadMessagesStatus.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationManager_.super.loadNewMessages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
