/*
 * Builds ExtraFieldView from R.layout.extra_field. The constructor registers this object with its
 * private notifier. The first onFinishInflate inflates the layout and fires the notifier.
 * onViewChanged then fills textField, optionsField and checkField. ExtrasPanel creates editors
 * through build, and only after that can setMetadata run, because setMetadata uses those three
 * fields.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtraFieldView_
  extends ExtraFieldView
  implements HasViews, OnViewChangedListener
{

  /**
   * Prevents adding the layout's children a second time if onFinishInflate is called again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ExtraFieldView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Runs onFinishInflate itself, since the framework calls it only when inflating from XML; the
   * returned editor has its child widgets bound.
   */
  public static ExtraFieldView build(Context context, AttributeSet attrs) {
    ExtraFieldView_ instance_ = new ExtraFieldView_(context, attrs);
    instance_.onFinishInflate();
    return instance_;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.extra_field, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The static notifier is pointed at this instance's one only for the registration, then
    // restored, so onViewChanged fires only from this view's own inflation.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast chosen by the caller's target type.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    textField = (TextInputLayout) hasViews.internalFindViewById(R.id.textField);
    optionsField = (TextInputLayout) hasViews.internalFindViewById(R.id.optionsField);
    // No init() follows, so the widgets remain as the layout defines them until setMetadata shows
    // one of them.
    checkField = (SwitchMaterial) hasViews.internalFindViewById(R.id.checkField);
  }

}
