/*
 * Builds the stock-filter options view on top of ClientStockButtonOptions. The constructor
 * registers this object as a listener on its own notifier. onFinishInflate inflates
 * client_stock_button_options into the view once and fires that notifier. onViewChanged then binds
 * the three buttons and the message layout and calls init(). Code that creates the view in Java
 * should use build, which runs onFinishInflate at once; the framework makes that call only when it
 * inflates the view from XML.
 */
package com.galdevex.android.ajili.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientStockButtonOptions_
  extends ClientStockButtonOptions
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate, so a second call neither adds the layout's children again
   * nor rebinds the fields.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ClientStockButtonOptions_(Activity activity) {
    super(activity);
    init_();
  }

  public static ClientStockButtonOptions build(Activity activity) {
    ClientStockButtonOptions_ instance_ = new ClientStockButtonOptions_(activity);
    instance_.onFinishInflate();
    return instance_;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.client_stock_button_options, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The static notifier is swapped for this view's own one only while registering, then the
    // previous one is restored, so the listener lands on onViewChangedNotifier_ and any notifier
    // installed by an enclosing component is left as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's expected type; a wrong type only fails with
    // ClassCastException where the result is assigned.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    allBtn = (Button) hasViews.internalFindViewById(R.id.allBtn);
    lowStockBtn = (Button) hasViews.internalFindViewById(R.id.lowStockBtn);
    zeroStockBtn = (Button) hasViews.internalFindViewById(R.id.zeroStockBtn);
    msgLayout = (LinearLayout) hasViews.internalFindViewById(R.id.msgLayout);
    // Called last, so that init() sees every bound field.
    init();
  }

}
