/*
 * Subclass that inflates the freight selector layout into itself, binds the layout fields and then
 * runs init. The constructor registers this object with its own notifier. When onFinishInflate
 * inflates the layout and notifies, onViewChanged looks up each child by id and then calls init,
 * whose refresh needs those fields set.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightView_
        extends FreightView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds the view in code: calling onFinishInflate directly does the inflation that XML
     * inflation would otherwise trigger.
     */
    public static FreightView build(Context context, AttributeSet attrs) {
        FreightView_ instance = new FreightView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated and bound twice if onFinishInflate is
        // called more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.freight_selector, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only while registering, then restores the previous one, so
     * the registration lands on this view alone.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyState = ((RelativeLayout) hasViews.internalFindViewById(R.id.emptyState));
        selectedItem = ((FreightItem) hasViews.internalFindViewById(R.id.selectedItem));
        textEmptyState = ((TextView) hasViews.internalFindViewById(R.id.textEmptyState));
        freightIcon = ((ImageView) hasViews.internalFindViewById(R.id.freightIcon));
        init();
    }

}
