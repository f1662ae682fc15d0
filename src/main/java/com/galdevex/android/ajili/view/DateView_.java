/*
 * Lets DateView be created with the same build and onFinishInflate steps as the other views. It
 * has no layout to inflate and no views to bind, so the first onFinishInflate only fires a
 * notifier that has no listeners. init_ swaps in the private notifier and restores the previous
 * one straight away, registering nothing.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateView_
  extends DateView
  implements HasViews
{

  /**
   * Ensures the notifier fires at most once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DateView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Calls onFinishInflate itself, because the framework does so only when it inflates the view
   * from XML.
   */
  public static DateView build(Context context, AttributeSet attrs) {
    DateView_ instance_ = new DateView_(context, attrs);
    instance_.onFinishInflate();
    return instance_;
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
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's declared type decides the result type, and a mismatch fails
    // with ClassCastException at the assignment.
    return (T) findViewById(id);
  }

}
