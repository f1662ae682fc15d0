/*
 * Builds HistoryVisitView rows by inflating the history_visit_item layout into the view itself and
 * filling the six child-view fields by id. The constructor registers the view with its own
 * notifier. onFinishInflate inflates the layout once and fires the notifier, which calls
 * onViewChanged to look up the views. build calls onFinishInflate right away, so a view made with
 * build is ready for bind, while a view made only with the constructor still has null fields.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryVisitView_
  extends HistoryVisitView
  implements HasViews, OnViewChangedListener
{

  /**
   * This flag stops a second inflation when onFinishInflate is called again after build.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public HistoryVisitView_(Context context) {
    super(context);
    init_();
  }

  /**
   * Use this instead of the constructor, so that the layout is inflated and the fields are set
   * before the view is returned.
   */
  public static HistoryVisitView build(Context context) {
    HistoryVisitView_ instance = new HistoryVisitView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.history_visit_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration goes to the current static notifier, so this view's own notifier is swapped in
    // first and the previous one restored afterwards.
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
    // These ids must match history_visit_item; a missing id leaves its field null, and bind or
    // setPositionInGroup would then fail on it.
    offline = ((ImageView) hasViews.internalFindViewById(R.id.offline));
    day = ((TextView) hasViews.internalFindViewById(R.id.day));
    clientName = ((TextView) hasViews.internalFindViewById(R.id.clientName));
    visitOrderValue = ((TextView) hasViews.internalFindViewById(R.id.visitOrderValue));
    visitNoSalesReason = ((TextView) hasViews.internalFindViewById(R.id.visitNoSalesReason));
    card = ((CardView) hasViews.internalFindViewById(R.id.card));
  }

}
