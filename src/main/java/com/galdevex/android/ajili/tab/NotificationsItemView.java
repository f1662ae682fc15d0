/*
 * Card row that binds one Message: the subject is hidden when empty, the content is reduced to
 * plain text by Jsoup, sender and recipient names come from userMapper, and unread messages are
 * drawn in bold. The day label (today, yesterday or a formatted date) serves both as the group
 * heading text and as the grouping key, and setPositionInGroup shows that heading only on the
 * first row of a group, so consecutive messages from one day share a single heading. The view
 * fields are assigned by NotificationsItemView_ after it inflates its layout, which must happen
 * before bind is called.
 */
package com.galdevex.android.ajili.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galdevex.ajili.model.UserBasic;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Message;
import com.galdevex.android.ajili.lists.GroupPosition;
import com.galdevex.android.ajili.lists.RecyclerViewBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;

public class NotificationsItemView extends CardView implements RecyclerViewBinder<Message> {

    /**
     * Both formats are built once when the class loads, from string resources read through the
     * application context at that moment.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_month_format));
    private static final SimpleDateFormat tf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));

    TextView groupTitle;

    ImageView senderIcon;

    ImageView senderIconCircle;

    TextView subject;

    TextView content;

    TextView to;

    TextView from;

    TextView time;

    UserMapper userMapper;

    public NotificationsItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(Message item) {
        String subjectText = item.getSubject();
        subject.setVisibility(TextUtils.isEmpty(subjectText) ? View.GONE : View.VISIBLE);
        subject.setText(subjectText);
        // Null content becomes an empty string; otherwise Jsoup parses it as HTML and text() keeps
        // only the text, dropping tags.
        content.setText(item.getContent() == null ? "" : Jsoup.parse(item.getContent()).text());
        from.setText(userMapper.getUserName(item.getFromId()));
        to.setText(userMapper.getUserName(item.getToId()));
        time.setText(formatTime(item.getTime()));
        groupTitle.setText(formatDay(item.getTime()));
        // Read messages use the normal typeface and unread ones bold, applied to the subject,
        // content and time but not to the names.
        final int typeface = item.isRead() ? Typeface.NORMAL : Typeface.BOLD;
        subject.setTypeface(null, typeface);
        content.setTypeface(null, typeface);
        time.setTypeface(null, typeface);
        setSender(item.getFromId());
    }

    private void setSender(Integer fromId) {
        UserBasic sender = userMapper.get(fromId);
        UserMapper.UserIcons userIcon = userMapper.getUserIcon(sender);
        // The icon drawable and the circle's colour filter both come from the same UserIcons entry
        // for the sender.
        senderIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), userIcon.drawableId));
        //noinspection deprecation
        senderIconCircle.setColorFilter(getResources().getColor(userIcon.backgroundColorId));
    }

    /**
     * Returns an empty string for null; for a time today it returns only the time; otherwise it
     * returns the day label, a line break, then the time, e.g. a message from yesterday gives the
     * yesterday string above its time.
     */
    public static String formatTime(final Date time) {
        if (time == null) {
            return "";
        }
        String uTime = tf.format(time);
        if (DateUtils.isToday(time.getTime())) {
            return uTime;
        }
        return formatDay(time) + "\n" + uTime;
    }

    private static String formatDay(final Date time) {
        if (time == null)
            return "";
        final Context cxt = AjiliAndroid.getContext();
        if (DateUtils.isToday(time.getTime())) {
            return cxt.getString(R.string.today);
        } else if (isYesterday(time)) {
            return cxt.getString(R.string.yesterday);
        } else {
            return df.format(time);
        }
    }

    private static boolean isYesterday(final Date date) {
        // Adds one day in milliseconds and asks whether the result falls today; e.g. yesterday at
        // 23:00 plus 24 hours is today at 23:00, so this returns true.
        return DateUtils.isToday(new Date(date.getTime() + DateUtils.DAY_IN_MILLIS).getTime());
    }

    @Override
    public String getGroupByField(final Message item) {
        // Using the heading text as the key groups rows by exactly the label they display.
        return formatDay(item.getTime());
    }

    @Override
    public void setPositionInGroup(final GroupPosition g) {
        // Only FIRST and UNIQUE rows show the heading; every other position hides it.
        groupTitle.setVisibility((g == GroupPosition.FIRST || g == GroupPosition.UNIQUE) ? View.VISIBLE : View.GONE);
    }

}
