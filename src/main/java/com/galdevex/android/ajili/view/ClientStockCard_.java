/*
 * Builds ClientStockCard from R.layout.client_stock_card. The constructor registers this object
 * with its private notifier. The first onFinishInflate inflates the layout into the card and fires
 * that notifier. onViewChanged then binds the four child views by id and calls init(). build
 * exists for code that creates the card in Java, since only XML inflation makes the framework call
 * onFinishInflate, and setClientId needs the fields bound.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientStockCard_
  extends ClientStockCard
  implements HasViews, OnViewChangedListener
{

  /**
   * Makes inflation and binding happen once per instance, even if onFinishInflate is called again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * The AttributeSet comes from XML inflation; build may pass null when the card is created in
   * code.
   */
  public ClientStockCard_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static ClientStockCard build(Context context, AttributeSet attrs) {
    ClientStockCard_ instance_ = new ClientStockCard_(context, attrs);
    instance_.onFinishInflate();
    return instance_;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.client_stock_card, this);
      // Fires onViewChanged on this instance, the only listener registered on this notifier.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registering through the static notifier needs it set to this instance's notifier for the
    // moment; restoring the previous one keeps other components' registrations where they were.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup searches this card's own hierarchy, because onViewChanged receives this object
    // as hasViews.
    clientProductsHistoryNone = (TextView) hasViews.internalFindViewById(R.id.clientProductsHistoryNone);
    lowEstimatedStockNumber = (TextView) hasViews.internalFindViewById(R.id.lowEstimatedStockNumber);
    clientProductsHistoryInfo = (LinearLayout) hasViews.internalFindViewById(R.id.clientProductsHistoryInfo);
    buttonSeeProducts = (Button) hasViews.internalFindViewById(R.id.buttonSeeProducts);
    // The parent's init() is empty, so this mainly keeps the after-views step in place.
    init();
  }

}
