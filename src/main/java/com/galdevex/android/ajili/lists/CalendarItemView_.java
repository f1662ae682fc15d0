/*
 * Builds a CalendarItemView from the calendar_item layout and fills its @ViewById fields. The
 * constructor registers this object as the listener of its own notifier. build then calls
 * onFinishInflate, which inflates the layout once and sends a notification, so onViewChanged looks
 * up each child by id. Rows must come from build, since the view fields stay null until that
 * notification arrives.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarItemView_ extends CalendarItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CalendarItemView_(Context context) {
        super(context);
        init_();
    }

    public static CalendarItemView build(Context context) {
        CalendarItemView_ instance = new CalendarItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflate if the framework also calls onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.calendar_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the shared current notifier for this instance's own only while registering, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        day = ((TextView) hasViews.internalFindViewById(R.id.day));
        visitTime = ((TextView) hasViews.internalFindViewById(R.id.visitTime));
        clientName = ((TextView) hasViews.internalFindViewById(R.id.clientName));
        clientAddress = ((TextView) hasViews.internalFindViewById(R.id.clientAddress));
        customerCorporateName = ((TextView) hasViews.internalFindViewById(R.id.customerCorporateName));
        card = ((CardView) hasViews.internalFindViewById(R.id.card));
    }
}
