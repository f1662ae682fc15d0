/*
 * Creates HistoryVisitAdapter instances from a context. It stores the context in the inherited
 * field and then runs init, which loads the visit list. rebind repeats this with a new context and
 * loads the list again.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class HistoryVisitAdapter_
  extends HistoryVisitAdapter
{

  private Context context_;
  private Object rootFragment_;

  private HistoryVisitAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private HistoryVisitAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static HistoryVisitAdapter_ getInstance_(Context context) {
    return new HistoryVisitAdapter_(context);
  }

  public static HistoryVisitAdapter_ getInstance_(Context context, Object rootFragment) {
    return new HistoryVisitAdapter_(context, rootFragment);
  }

  private void init_() {
    // The context must be set before init, because later item views are built with it.
    context = context_;
    init();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
