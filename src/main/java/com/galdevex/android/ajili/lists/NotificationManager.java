package com.galdevex.android.ajili.lists;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.common.collect.Lists;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.MessagesReadStatus;
import com.galdevex.ajili.model.UpdatesResponse;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.MainScreen;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Message;
import com.galdevex.android.ajili.net.NoInternetConnection;
import com.galdevex.android.ajili.net.VelisServer;
import com.galdevex.android.ajili.net.VelisServer_;
import com.galdevex.android.ajili.service.Notifications;
import com.galdevex.android.ajili.tab.NotificationsActivity;
import com.galdevex.android.ajili.util.MyPreferences;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The read status is static, so all instances share it. The unread counter belongs to each
 * instance.
 */
public class NotificationManager {

    private static final int UNREAD_NOTIFICATIONS_ID = 22222;
    private static MessagesReadStatus status = null;

    VelisServer server;

    Context context;

    public boolean isRead(Integer id) {
        // While no status is known, every message counts as read.
        return status == null || status.isRead(id);
    }

    public void read(Integer id) {
        // Without a status nothing is marked and no request is sent.
        if (status==null) return;
        // The message is marked locally first, so it shows as read before the server answers.
        status.set(id, true);
        try {

            server.api().notificationRead(id).enqueue(new Callback<MessagesReadStatus>() {
                @Override
                public void onResponse(Call<MessagesReadStatus> call, Response<MessagesReadStatus> response) {
                    if (response.isSuccessful()) {
                        updateStatus(response.body());
                    } else {
                        // On an error response or a failure the local status is saved and
                        // broadcast anyway, so the local mark is kept.
                        updateStatus(status);
                    }
                }

                @Override
                public void onFailure(Call<MessagesReadStatus> call, Throwable t) {
                    Log.w("notifications", "Falha ao marcar mensagem [" + id + "] como lida no servidor");
                    updateStatus(status);
                }
            });

        } catch (NoInternetConnection e) {
            Log.w("notifications", "Fail to mark message [" + id + "] as read.");
        }
    }

    /**
     * The order matters. The cached status from preferences makes isRead usable before the network
     * answers, then the status is refreshed and new messages are fetched.
     */
    public void init() {
        status = MyPreferences.get().getMessageStatus();
        loadMessagesStatus();
        loadNewMessages();
    }

    protected void loadMessagesStatus() {
        // When offline this returns quietly and the cached status stays in place.
        if (!AjiliAndroid.isNetworkAvailable()) return;
        try {
            updateStatus((MessagesReadStatus) server.api().notificationsStatus().execute().body());
        } catch (NoInternetConnection | IOException e) {
            Log.e("notifications", "Falha ao consultar status de leitura das mensagens.", e);
        }
    }

    /**
     * Every status change is persisted and then sent to the listeners.
     */
    private void updateStatus(MessagesReadStatus response) {
        status = response;
        MyPreferences.get().saveMessageStatus(status);
        updateUnreadCounter();
        fireChangeListeners();
    }

    protected void loadNewMessages() {
        try {
            // Only messages after the last stored id are requested; another instance may have
            // stored them meanwhile, so a row that exists is not inserted again, and this
            // instance counts the unread ones again even when the reply brings none.
            Integer lastId = DatabaseHelper.get().getLastMessageId();
            List<Message> response = VelisServer_.getInstance_(context).api().notificationsNext(lastId).execute().body();
            if (response != null) {
                Dao<Message, Object> dao = DatabaseHelper.get().getDao(Message.class);
                for (Message message : response) {
                    dao.createIfNotExists(message);
                }
            }
            updateUnreadCounter();
            fireChangeListeners();
        } catch (SQLException e) {
            // Database errors are fatal; network errors are only logged.
            throw new IllegalStateException(e.getMessage(), e);
        } catch (NoInternetConnection | IOException e) {
            Log.w("notifications", "Falha ao carregar novas mensagens.", e);
        }
    }

    private void fireChangeListeners() {
        // A counter that is not computed yet is reported as 0.
        listeners.forEach(l -> l.onChange(status, unreadCounter==null ? 0 : unreadCounter));
    }

    private final List<OnChangeListener> listeners = Lists.newArrayList();

    public void addChangeListener(OnChangeListener listener) {
        listeners.add(listener);
        // A new listener gets the current state at once if a status is known. This may compute the
        // unread count first.
        if (status!=null) {
            listener.onChange(status, getUnreadCounter());
        }
    }

    public void update(UpdatesResponse response) {
        updateStatus(response.status);
        if (response.messages!=null && !response.messages.isEmpty()) {
            try {
                Dao<Message,Object> dao = DatabaseHelper.get().getDao(Message.class);
                for (Message msg : Lists.transform(response.messages, Message::new)) {
                    dao.createIfNotExists(msg);
                }
            } catch (SQLException e) {
                Log.e("notification", "Falha ao salvar mensagems", e);
            }
            updateUnreadCounter();
            fireChangeListeners();
        }
    }

    private void updateUnreadCounter() {
        // With no status this only triggers a status load and leaves the counter as it was,
        // possibly null.
        if (status==null) {
            loadMessagesStatus();
        } else try {
            Log.i("notifications", "Atualizando número de mensagens não lidas...");
            Log.i("notifications", "Lidas: " + status.toString());
            // The count restarts from zero over every stored message, in a local: this instance's
            // status and message loads may count at the same time on two threads.
            int unread = 0;
            for (Message msg : DatabaseHelper.get().getDao(Message.class).queryForAll()) {
                if (status!=null && !status.isRead(msg.getId())) {
                    ++unread;
                    Log.i("notifications", "[" + msg.getId() + "] não lida.");
                }
            }
            unreadCounter = unread;
            // The system notification is posted only when at least one message is unread.
            if (unreadCounter>0) {
                showNotification();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private void showNotification() {
        try {
            Intent intent = new Intent(context, MainScreen.class)
                    .putExtra("activity", NotificationsActivity.class.getName());
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras. Recent Android versions require a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Since Android 8 a notification needs its channel to exist before it is posted.
            Notifications.createMessagesChannel(context);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "messages_channel");
            Notification n = notification
                    .setSmallIcon(R.drawable.ic_baseline_notifications_24)
                    .setContentTitle(context.getString(R.string.notifications_title))
                    .setContentText(context.getString(R.string.unread_messages_notification, unreadCounter))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            synchronized (notificationManager) {
                // A fixed id makes repeated calls replace the single notification instead of
                // stacking new ones.
                notificationManager.notify(UNREAD_NOTIFICATIONS_ID, n);
            }
        } catch (Exception e) {
            // Any failure while notifying is only logged.
            Log.e("notifications", "Falha ao notificar mensagens.", e);
        }
    }

    private Integer unreadCounter = null;
    /**
     * The count is computed on first use. It returns 0 while it is still unknown.
     */
    public int getUnreadCounter() {
        if (unreadCounter==null) {
            updateUnreadCounter();
        }
        return unreadCounter==null ? 0 : unreadCounter;
    }

    public interface OnChangeListener {
        void onChange(MessagesReadStatus status, int unreadCounter);
    }
}
