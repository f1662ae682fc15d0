/*
 * Creates ClientAdapter instances: each constructor stores the context, copies it into the
 * inherited field and runs init, which reads the saved location and runs the first query before
 * any init(cta) call. rebind does the same with a new context.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class ClientAdapter_ extends ClientAdapter {
  private Context context_;
  private Object rootFragment_;

  private ClientAdapter_(Context context_) {
    this.context_ = context_;
    init_();
  }

  private ClientAdapter_(Context context_, Object rootFragment_) {
    this.context_ = context_;
    this.rootFragment_ = rootFragment_;
    init_();
  }

  public static ClientAdapter_ getInstance_(Context context_) {
    return new ClientAdapter_(context_);
  }

  public static ClientAdapter_ getInstance_(Context context_, Object rootFragment_) {
    return new ClientAdapter_(context_, rootFragment_);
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
