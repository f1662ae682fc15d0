/*
 * Subclass of FreightPicker that inflates the picker layout and binds the list, cancel button,
 * list panel and embedded freight row. It routes list item clicks to onItemClick with the clicked
 * Freight and runs refresh on the UI thread. build serves pickers made in code by calling
 * onFinishInflate directly.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.model.SalesOrderItem;
import com.galdevex.android.ajili.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightPicker_
        extends FreightPicker
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate call from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightPicker_(Context context, String destinyZip, List<? extends SalesOrderItem> salesOrderItems) {
        // The superclass constructor, including its freight request, runs before init_ registers
        // this object for view binding.
        super(context, destinyZip, salesOrderItems);
        init_();
    }

    public static FreightPicker build(Context context, String destinyZip, List<? extends SalesOrderItem> salesOrderItems) {
        FreightPicker_ instance = new FreightPicker_(context, destinyZip, salesOrderItems);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.freight_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        listItems = ((ListView) hasViews.internalFindViewById(R.id.list_freight_items));
        // cancelBtn is bound here but gets no click handler.
        cancelBtn = ((Button) hasViews.internalFindViewById(R.id.cancel_button));
        listFreightPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.list_freight_panel));
        freightItemFobEditor = ((FreightItem_) hasViews.internalFindViewById(R.id.freight_item));
        if (listItems != null) {
            listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item at the clicked position is cast to Freight, which holds because the
                    // adapter is built over freightList.
                    FreightPicker_.this.onItemClick(((Freight) (parent.getAdapter().getItem(position))));
                }

            });
        }
        // init calls refresh, which draws the list if freights are already present.
        init();
    }

    @Override
    void refresh() {
        // Hands the superclass refresh to UiThreadExecutor with no delay, so the freight reply
        // callback can call it whatever thread that callback runs on.
        UiThreadExecutor.runTask(
                "", new Runnable() {
                    @Override
                    public void run() {
                        FreightPicker_.super.refresh();
                    }
                }, 0);
    }

}
