/*
 * Generated subclass that inflates the product row layout into itself and assigns each annotated
 * view field. Construction registers this object as a view-change listener on its own notifier;
 * build then calls onFinishInflate, which inflates once and notifies, and that triggers
 * onViewChanged to look up each view by id. Only after this sequence may bind be called.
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

public final class ProductListItem_
    extends ProductListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the layout again and duplicating the
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The intended factory: calling onFinishInflate directly is what inflates the layout and fills
     * the fields before the row is handed to the adapter.
     */
    public static ProductListItem build(Context context) {
        ProductListItem_ instance = new ProductListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the inflated layout to this view as its root.
            inflate(getContext(), R.layout.product_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook still runs on every call, including repeat ones.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so that registration targets it, then
        // restores the previous notifier so other views being built are unaffected.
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
        // Each field receives the matching view from the inflated layout; an id missing from the
        // layout leaves that field null.
        groupTitle = ((TextView) hasViews.internalFindViewById(R.id.groupTitle));
        productName = ((TextView) hasViews.internalFindViewById(R.id.productName));
        productCode = ((TextView) hasViews.internalFindViewById(R.id.productCode));
        productPresentation = ((TextView) hasViews.internalFindViewById(R.id.productPresentation));
        productStock = ((TextView) hasViews.internalFindViewById(R.id.productStock));
        productPrice1 = ((TextView) hasViews.internalFindViewById(R.id.productPrice1));
        productPrice2 = ((TextView) hasViews.internalFindViewById(R.id.productPrice2));
        productPrice3 = ((TextView) hasViews.internalFindViewById(R.id.productPrice3));
        productPriceWithTaxes = ((TextView) hasViews.internalFindViewById(R.id.productPriceWithTaxes));
        tvProductCashback = ((TextView) hasViews.internalFindViewById(R.id.tvProductCashback));
        productPromotionIcon = ((View) hasViews.internalFindViewById(R.id.productPromotionIcon));
        productThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.productThumbnail));
        card = ((View) hasViews.internalFindViewById(R.id.card));
        taxesPanel = ((View) hasViews.internalFindViewById(R.id.taxesPanel));
    }

}
