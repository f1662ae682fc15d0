/*
 * Shows one message read-only: sender and recipient names resolved through userMapper, the
 * subject, the formatted time, and the HTML body in a WebView. The subclass fills the fields
 * before init runs.
 */
package com.galdevex.android.ajili.tab;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galdevex.android.ajili.database.Message;
import com.galdevex.android.ajili.lists.NotificationManager;
import com.galdevex.android.ajili.util.MyActivity;

public class NotificationReaderActivity extends MyActivity {

    Message message;
    NotificationManager notificationManager;
    UserMapper userMapper;

    TextInputEditText from;
    TextInputEditText to;
    TextInputEditText subject;
    TextView time;
    WebView content;


    /**
     * Needs message and every view set beforehand. The body is loaded as UTF-8 HTML with a null
     * base URL.
     */
    protected void init() {
        from.setText(userMapper.getUserName(message.getFromId()));
        to.setText(userMapper.getUserName(message.getToId()));
        subject.setText(message.getSubject());
        time.setText(NotificationsItemView.formatTime(message.getTime()));

        content.loadDataWithBaseURL(null, message.getContent(), "text/html", "UTF-8", null);
    }
}
