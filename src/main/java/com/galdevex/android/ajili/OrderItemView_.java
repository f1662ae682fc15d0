/*
 * Inflates order_details_list_item into an OrderItemView and binds its widget fields, following
 * the AndroidAnnotations HasViews and OnViewChangedListener contract. The constructor registers
 * this instance as a listener on its own notifier. onFinishInflate inflates the layout once and
 * fires that notifier, which calls onViewChanged to look up each widget by id. build covers views
 * created in code, where nothing else would call onFinishInflate.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderItemView_ extends OrderItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since build calls onFinishInflate itself and
     * inflation from XML calls it as well.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construction alone leaves the layout uninflated, so this calls onFinishInflate to inflate it
     * and bind the fields before returning.
     */
    public static OrderItemView build(Context context, AttributeSet attrs) {
        OrderItemView_ instance = new OrderItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the children into this view, then notifies so the fields are bound before
            // super.onFinishInflate runs.
            inflate(getContext(), R.layout.order_details_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one just long enough for
        // registerOnViewChangedListener to attach this instance to it, then restores the previous
        // notifier.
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
        // Each lookup gives null if the layout has no view with that id.
        itemQuantity = ((TextView) hasViews.internalFindViewById(R.id.itemQuantity));
        productName = ((TextView) hasViews.internalFindViewById(R.id.productName));
        productPresentation = ((TextView) hasViews.internalFindViewById(R.id.productPresentation));
        unitPrice = ((TextView) hasViews.internalFindViewById(R.id.unitPrice));
        unitPriceWithTaxes = ((TextView) hasViews.internalFindViewById(R.id.unitPriceWithTaxes));
        itemIcmsSt = ((TextView) hasViews.internalFindViewById(R.id.itemIcmsSt));
        itemIpiPercent = ((TextView) hasViews.internalFindViewById(R.id.itemIpiPercent));
        billedQuantity = ((TextView) hasViews.internalFindViewById(R.id.billedQuantity));
        pendingQuantity = ((TextView) hasViews.internalFindViewById(R.id.pendingQuantity));
        itemDiscount = ((TextView) hasViews.internalFindViewById(R.id.itemDiscount));
        itemTotal = ((TextView) hasViews.internalFindViewById(R.id.itemTotal));
        itemOverallDiscount = ((TextView) hasViews.internalFindViewById(R.id.itemOverallDiscount));
        itemFinalPrice = ((TextView) hasViews.internalFindViewById(R.id.itemFinalPrice));
        itemTotalTaxes = ((TextView) hasViews.internalFindViewById(R.id.itemTotalTaxes));
        indexValue = ((TextView) hasViews.internalFindViewById(R.id.indexValue));
        quotationValue = ((TextView) hasViews.internalFindViewById(R.id.quotationValue));
        itemNotes = ((TextView) hasViews.internalFindViewById(R.id.itemNotes));
        itemProfitMargin = ((TextView) hasViews.internalFindViewById(R.id.itemProfitMargin));
        campaignName = ((TextView) hasViews.internalFindViewById(R.id.campaignName));
        freeCampaignLabel = ((TextView) hasViews.internalFindViewById(R.id.freeCampaignLabel));
        itemFinalPricePanel = ((LinearLayout) hasViews.internalFindViewById(R.id.itemFinalPricePanel));
        itemIndexesInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.itemIndexesInfo));
        itemTotalTaxesInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.itemTotalTaxesInfo));
        campaignInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.campaignInfo));
        productGridPanel = ((GridView) hasViews.internalFindViewById(R.id.productGridPanel));
    }

}
