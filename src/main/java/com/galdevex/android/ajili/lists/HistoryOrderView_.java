/*
 * Builds HistoryOrderView rows by inflating the history_order_item layout into the view itself and
 * then filling each child-view field by id. The constructor registers the view as a listener on
 * its own notifier. onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to do the lookups. Use build rather than the constructor alone, because build runs
 * the inflation at once so that the fields are set before bind.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryOrderView_
  extends HistoryOrderView
  implements HasViews, OnViewChangedListener
{

  /**
   * This guard keeps the layout from being added twice when onFinishInflate runs more than once,
   * for example once from build and again from the framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public HistoryOrderView_(Context context, boolean showSubordinatedOrders) {
    super(context, showSubordinatedOrders);
    init_();
  }

  /**
   * The constructor alone leaves every child-view field null; calling onFinishInflate here fills
   * them before the view is returned.
   */
  public static HistoryOrderView build(Context context, boolean showSubordinatedOrders) {
    HistoryOrderView_ instance = new HistoryOrderView_(context, showSubordinatedOrders);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.history_order_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier so that the registration lands on it, then restores the
    // previous notifier so that other views keep their own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) (findViewById(id)));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id must exist in history_order_item; a lookup that finds nothing leaves its field null,
    // and bind then fails on it.
    offline = ((ImageView) hasViews.internalFindViewById(R.id.offline));
    day = ((TextView) hasViews.internalFindViewById(R.id.day));
    clientName = ((TextView) hasViews.internalFindViewById(R.id.clientName));
    orderNumber = ((TextView) hasViews.internalFindViewById(R.id.orderNumber));
    orderErpId = ((TextView) hasViews.internalFindViewById(R.id.orderErpId));
    orderCode = ((TextView) hasViews.internalFindViewById(R.id.orderCode));
    totalValue = ((TextView) hasViews.internalFindViewById(R.id.totalValue));
    totalDiscount = ((TextView) hasViews.internalFindViewById(R.id.totalDiscount));
    orderApprovalStatus = ((TextView) hasViews.internalFindViewById(R.id.orderApprovalStatus));
    orderBillingStatus = ((TextView) hasViews.internalFindViewById(R.id.orderBillingStatus));
    orderShippmentStatus = ((TextView) hasViews.internalFindViewById(R.id.orderShippmentStatus));
    tvSalesmanName = ((TextView) hasViews.internalFindViewById(R.id.tvSalesmanName));
    card = ((CardView) hasViews.internalFindViewById(R.id.card));
    disapproveBtn = ((Button) hasViews.internalFindViewById(R.id.disapproveBtn));
    approveBtn = ((Button) hasViews.internalFindViewById(R.id.approveBtn));
    managerBtnPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.managerBtnPanel));
  }

}
