/*
 * Generated subclass that inflates the salesman row layout into itself and assigns its three
 * annotated view fields. The constructor registers this object with its own view-change notifier;
 * build then calls onFinishInflate, which inflates once and fires the notifier, and the notifier
 * runs onViewChanged to look up each view by id. Rows must come from build before bind is used.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalesmanVisitsItemView_
    extends SalesmanVisitsItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls skip inflation so children are not added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SalesmanVisitsItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory used by the adapters; calling onFinishInflate here is what creates the child views.
     */
    public static SalesmanVisitsItemView build(Context context) {
        SalesmanVisitsItemView_ instance = new SalesmanVisitsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates directly into this view, which becomes the parent.
            inflate(getContext(), R.layout.salesman_without_visits_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the matching view, or null when the id is not in the inflated layout.
        salesmanVisitsItemCheckBox = ((ImageView) hasViews.internalFindViewById(R.id.salesmanVisitsItemCheckBox))
        ;
        lastRegisteredVisit = ((TextView) hasViews.internalFindViewById(R.id.lastRegisteredVisit));
        salesmanName = ((TextView) hasViews.internalFindViewById(R.id.salesmanName));
    }

}
