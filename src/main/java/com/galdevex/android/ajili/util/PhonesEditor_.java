/*
 * Extends PhonesEditor using the AndroidAnnotations view API: it inflates the phones_editor layout
 * into itself, then binds phonesList and calls init. The constructor registers this object as its
 * own view-changed listener. onFinishInflate, called by the framework or by build, inflates once
 * and notifies, which in turn runs onViewChanged.
 */
package com.galdevex.android.ajili.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhonesEditor_ extends PhonesEditor implements HasViews, OnViewChangedListener {
    
    /**
     * Stops the layout from being inflated twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    public PhonesEditor_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }
    
    
    
    public static PhonesEditor build(final Context context, final AttributeSet attrs) {
        final PhonesEditor_ instance = new PhonesEditor_(context, attrs);
        // A view built in code is not inflated from XML, so onFinishInflate is called here to
        // inflate the layout and bind phonesList.
        instance.onFinishInflate();
        return instance;
    }
    
    
    
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.phones_editor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
    
    private void init_() {
        // The notifier is swapped in only for the registration call and the previous one is then
        // restored, so this view registers with its own notifier.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @SuppressWarnings({
        "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }
    
    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Runs after inflation, so phonesList exists before init adds the first row.
        phonesList = (LinearLayout) hasViews.internalFindViewById(R.id.phonesList);
        init();
    }
    
}
