/*
 * Creates CampaignAdapter instances: each constructor stores the context, copies it into the
 * inherited context field and runs init, which casts it and runs the first query. rebind repeats
 * this with a new context and replaces the cursor adapter.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class CampaignAdapter_ extends CampaignAdapter {
  private Context context_;
  private Object rootFragment_;

  private CampaignAdapter_(Context context_) {
    this.context_ = context_;
    init_();
  }

  private CampaignAdapter_(Context context_, Object rootFragment_) {
    this.context_ = context_;
    this.rootFragment_ = rootFragment_;
    init_();
  }

  public static CampaignAdapter_ getInstance_(Context context_) {
    return new CampaignAdapter_(context_);
  }

  public static CampaignAdapter_ getInstance_(Context context_, Object rootFragment_) {
    return new CampaignAdapter_(context_, rootFragment_);
  }

  private void init_() {
    context = context_;
    init();
  }

  public void rebind(Context context_) {
    this.context_ = context_;
    init_();
  }
}
