/*
 * Builds CampaignListItem rows in code. build constructs the view and calls onFinishInflate
 * itself, which inflates campaign_list_item into it once and notifies the listener registered in
 * the constructor. onViewChanged then looks up the child views and fills the parent's fields.
 * Without that call the fields stay null and bind would fail.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignListItem_ extends CampaignListItem
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CampaignListItem_(Context context) {
    super(context);
    init_();
  }

  public static CampaignListItem build(Context context) {
    CampaignListItem_ instance = new CampaignListItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.campaign_list_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This view's notifier is installed only while registering, so the listener goes to this
    // instance's notifier; the previous one is then put back.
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
    groupTitle = ((TextView) hasViews.internalFindViewById(R.id.groupTitle));
    campaignTitle = ((TextView) hasViews.internalFindViewById(R.id.campaignTitle));
    campaignProductsName = ((TextView) hasViews.internalFindViewById(R.id.campaignProductsName));
    campaignBenefits = ((TextView) hasViews.internalFindViewById(R.id.campaignBenefits));
    card = hasViews.internalFindViewById(R.id.card);
  }

}
