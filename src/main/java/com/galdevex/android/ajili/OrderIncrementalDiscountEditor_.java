/*
 * View subclass that inflates the discount editor layout into itself and binds its four widgets.
 * The constructor registers this view with its own notifier. The first onFinishInflate inflates
 * the layout and notifies, and onViewChanged then finds the fields and calls init().
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderIncrementalDiscountEditor_
    extends OrderIncrementalDiscountEditor
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderIncrementalDiscountEditor_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static OrderIncrementalDiscountEditor build(Context context, AttributeSet attrs) {
        OrderIncrementalDiscountEditor_ instance = new OrderIncrementalDiscountEditor_(context, attrs);
        // Views built in code are not inflated from XML, so onFinishInflate is called here to run
        // the same inflation and binding.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Runs only once per instance, so a second onFinishInflate call does not add the layout
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.order_incremental_discount, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier makes the registration land there; the previous
        // notifier is put back right after.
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
        percentDiscount = ((EditText) hasViews.internalFindViewById(R.id.percentDiscount));
        valueDiscount = ((EditText) hasViews.internalFindViewById(R.id.valueDiscount));
        percentLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.percentLayout));
        valueLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.valueLayout));
        init();
    }

}
