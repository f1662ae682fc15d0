/*
 * Messaging test: after logon the app loads the salesman's messages, counts the unread ones in
 * NotificationManager_ and posts a system notification on messages_channel. Opening the unread
 * message from the inbox records a messageRead row on the server and brings the count to zero.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.lists.NotificationManager_;
import com.galdevex.android.ajili.tab.NotificationReaderActivity_;
import com.galdevex.android.ajili.tab.NotificationsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessagesTest extends AppTest {

    @Test
    public void theInboxComesOverHttpsAndReadingAMessageMarksItRead() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        NotificationManager_ messages = NotificationManager_.getInstance_(main);
        // one of João's two messages is unread: the bell and the system notification say so
        waitFor(() -> messages.getUnreadCounter() == 1);
        NotificationManager system = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification of the messages channel; null keeps the wait polling.
        Notification unread = waitFor(() -> shadowOf(system).getAllNotifications().stream()
                .filter(n -> "messages_channel".equals(n.getChannelId())).findFirst().orElse(null));
        // Its intent carries NotificationsActivity's name in MainScreen.ACTIVITY_EXTRA, so tapping
        // it opens the inbox.
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(unread.contentIntent).getSavedIntent().getStringExtra(MainScreen.ACTIVITY_EXTRA));

        NotificationsActivity inbox = section(main, "MESSAGES", NotificationsActivity.class);
        RecyclerView list = inbox.findViewById(R.id.messages_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        int position = 0;
        // Skips read messages to reach the first unread one, since the test doesn't fix the order
        // of the rows.
        while (messages.isRead(((com.galdevex.android.ajili.lists.NotificationAdapter) list.getAdapter()).get(position).getId())) {
            position++;
        }
        tap(list, position);
        next(inbox, NotificationReaderActivity_.class);
        // The unread message has id 2.
        waitFor(() -> server.store.find("messageRead", "messageId", 2) != null);
        waitFor(() -> NotificationManager_.getInstance_(main).getUnreadCounter() == 0);
    }
}
