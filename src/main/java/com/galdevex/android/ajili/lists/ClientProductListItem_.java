package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Connects `ClientProductListItem` to the `client_product_list_item` layout through the
 * AndroidAnnotations view API. `build` constructs the card and calls `onFinishInflate`, which
 * inflates the layout once and notifies the card's own notifier. That notification makes
 * `onViewChanged` store each child view in the parent's fields. The fields are only set after that
 * call, so cards should be created with `build`.
 */
public final class ClientProductListItem_
        extends ClientProductListItem
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a repeated `onFinishInflate` from inflating the layout into the card again.
     */
    private boolean alreadyInflated_ = false;

    public ClientProductListItem_(Context context) {
        super(context);
        init_();
    }

    public static ClientProductListItem build(Context context) {
        ClientProductListItem_ instance = new ClientProductListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.client_product_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets whichever notifier is current, so this card's notifier is swapped
        // in briefly and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Used by the notifier's listeners to look up child views; the result type follows the
     * caller's cast.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup depends on an id in the inflated layout; an id that is not found leaves the
        // field null.
        productEstimatedStock = ((TextView) hasViews.internalFindViewById(R.id.productEstimatedStock));
        productName = ((TextView) hasViews.internalFindViewById(R.id.productName));
        productAverageOrder = ((TextView) hasViews.internalFindViewById(R.id.productAverageOrder));
        lastOrderDate = ((TextView) hasViews.internalFindViewById(R.id.lastOrderDate));
        previsionEndStock = ((TextView) hasViews.internalFindViewById(R.id.previsionEndStock));
        colorLabelProduct = ((FrameLayout) hasViews.internalFindViewById(R.id.colorLabelProduct));
    }

}
