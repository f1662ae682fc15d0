/*
 * Subclass of FreightItem that inflates the freight row layout, binds each view field by id, and
 * then calls init so the row draws any Freight already set. The constructor registers this object
 * with its own notifier. The first onFinishInflate inflates the layout and fires onViewChanged,
 * and later calls skip inflation. build serves rows made in code, such as those in FreightPicker's
 * adapter, by calling onFinishInflate directly.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightItem_
        extends FreightItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FreightItem build(Context context, AttributeSet attrs) {
        FreightItem_ instance = new FreightItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.freight_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration and restores the previous
        // one right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_
        );
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pickup = ((TextView) hasViews.internalFindViewById(R.id.pickup));
        carrierName = ((TextView) hasViews.internalFindViewById(R.id.carrierName));
        freightValue = ((TextView) hasViews.internalFindViewById(R.id.freightValue));
        freightType = ((TextView) hasViews.internalFindViewById(R.id.freightType));
        freightEta = ((TextView) hasViews.internalFindViewById(R.id.freightEta));
        freightFobPanel = ((RelativeLayout) hasViews.internalFindViewById(R.id.freight_fob_panel));
        federalId = ((EditText) hasViews.internalFindViewById(R.id.fob_carrier_federal_id));
        // FreightItem.refresh calls setValue on this nested editor for every Freight it shows.
        freightItemFobEditor = ((FreightItemFobEditor) hasViews.internalFindViewById(R.id.freight_item_fob_editor));
        fobMessage = ((TextView) hasViews.internalFindViewById(R.id.fobMessage));
        carrierPhoneTv = ((TextView) hasViews.internalFindViewById(R.id.carrier_phone));
        carrierFederalIdTv = ((TextView) hasViews.internalFindViewById(R.id.carrier_federal_id));
        // For a new row value is still null here, so refresh does nothing until setValue is
        // called.
        init();
    }

}
