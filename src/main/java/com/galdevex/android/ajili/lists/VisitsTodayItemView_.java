/*
 * Concrete row view that inflates the visits-today layout into itself and fills in the view fields
 * declared by VisitsTodayItemView. The constructor registers this object as the listener on its
 * own notifier. build then calls onFinishInflate, which inflates once and notifies, and
 * onViewChanged looks up each child by id and stores it. Rows should be created through build so
 * that every field is set before bind runs.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VisitsTodayItemView_
    extends VisitsTodayItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VisitsTodayItemView_(Context context) {
        super(context);
        init_();
    }

    public static VisitsTodayItemView build(Context context) {
        VisitsTodayItemView_ instance = new VisitsTodayItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.visits_registered_today_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's notifier only long enough to register
        // this view, then put back, so registrations made by other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in visits_registered_today_list_item with a matching widget type, or
        // the cast fails here.
        dailyVisitsTarget = ((TextView) hasViews.internalFindViewById(R.id.dailyVisitsTarget));
        visitsRegisteredTodaySalesmanName = ((TextView) hasViews.internalFindViewById(R.id.visitsRegisteredTodaySalesmanName));
        numberOfVisitsToday = ((TextView) hasViews.internalFindViewById(R.id.numberOfVisitsToday));
        visitsTodayCheckBox = ((ImageView) hasViews.internalFindViewById(R.id.visitsTodayCheckBox));
        card = ((CardView) hasViews.internalFindViewById(R.id.card));
    }

}
