/*
 * Subclass that inflates the messages_item layout into the card and fills the inherited view
 * fields. The constructor runs init_, which installs this instance's notifier, registers the
 * instance as its listener and assigns userMapper, then restores the previous notifier.
 * onFinishInflate inflates the layout at most once and then notifies, which calls onViewChanged to
 * look up each child by id. build creates an instance in code and calls onFinishInflate itself so
 * the views exist before use.
 */
package com.galdevex.android.ajili.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationsItemView_
    extends NotificationsItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate call inflating the layout into the card again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationsItemView_(Context context) {
        super(context);
        init_();
    }

    public static NotificationsItemView build(Context context) {
        NotificationsItemView_ instance = new NotificationsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.messages_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped so the registration below attaches to this instance's notifier,
        // and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userMapper = UserMapper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch between the requested and actual view type fails with
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the element type for that id in messages_item, or binding fails
        // here.
        groupTitle = ((TextView) hasViews.internalFindViewById(R.id.groupTitle));
        senderIcon = ((ImageView) hasViews.internalFindViewById(R.id.senderIcon));
        senderIconCircle = ((ImageView) hasViews.internalFindViewById(R.id.senderIconCircle));
        subject = ((TextView) hasViews.internalFindViewById(R.id.subject));
        content = ((TextView) hasViews.internalFindViewById(R.id.content));
        to = ((TextView) hasViews.internalFindViewById(R.id.to));
        from = ((TextView) hasViews.internalFindViewById(R.id.from));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
    }

}
