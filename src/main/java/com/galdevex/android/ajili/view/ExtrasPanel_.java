/*
 * Lets ExtrasPanel be created with the same build and onFinishInflate steps as the other views.
 * The first onFinishInflate inflates R.layout.extras_panel into the panel and fires a notifier
 * that has no listeners, since init_ registers none and no fields are bound. Editors are added
 * later by setEntity, after any children from the layout.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtrasPanel_
  extends ExtrasPanel
  implements HasViews
{

  /**
   * Keeps extras_panel from being inflated into the panel twice.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ExtrasPanel_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Calls onFinishInflate itself, since the framework does so only for views inflated from XML.
   */
  public static ExtrasPanel build(Context context, AttributeSet attrs) {
    ExtrasPanel_ instance_ = new ExtrasPanel_(context, attrs);
    instance_.onFinishInflate();
    return instance_;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.extras_panel, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's requested view type.
    return (T) findViewById(id);
  }

}
