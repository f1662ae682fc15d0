/*
 * Subclass of ProductImagesScroll that fires its view-change notifier once after inflation and
 * moves setProduct onto the UI thread. build creates an instance outside XML inflation and calls
 * onFinishInflate itself, so the same one-time notification still happens.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdevex.android.ajili.database.Product;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductImagesScroll_
    extends ProductImagesScroll
    implements HasViews
{

    /**
     * Keeps the notifier from firing twice if onFinishInflate is called by both build and
     * inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductImagesScroll_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProductImagesScroll build(Context context, AttributeSet attrs) {
        ProductImagesScroll_ instance = new ProductImagesScroll_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in and straight back out, and no listener registers between the
        // two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setProduct(final Product product) {
        // The product is applied through UiThreadExecutor with zero delay, so callers on any
        // thread may call this while refresh still touches views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductImagesScroll_.super.setProduct(product);
            }

        }, 0L);
    }

}
