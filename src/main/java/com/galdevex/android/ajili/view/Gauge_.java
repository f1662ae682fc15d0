/*
 * Subclass that inflates the gauge layout into itself, binds the background and needle fields,
 * then calls init. The constructor registers this view with its own notifier, and the first
 * onFinishInflate inflates the layout and notifies, which runs onViewChanged. The flag limits
 * inflation to once per instance, and build calls onFinishInflate itself for views made in code.
 * init needs both fields set, since it attaches the needle's layout listener.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Gauge_
        extends Gauge
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Gauge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Gauge build(Context context, AttributeSet attrs) {
        Gauge_ instance = new Gauge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.gauge, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The previous notifier is restored right after registering, so other views keep their own.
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
        gaugeBackground = ((GaugeBackground) hasViews.internalFindViewById(R.id.gaugeBackground));
        gaugeArrow = ((GaugeArrow) hasViews.internalFindViewById(R.id.gaugeArrow));
        init();
    }

}
