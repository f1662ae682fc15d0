/*
 * Generated subclass that keeps one lazily created VelisServer for the whole process. getInstance_
 * builds it on the first call with the application context, then runs init_ to copy that context
 * into the inherited field. Later calls return the same instance whatever context they pass.
 */
package com.galdevex.android.ajili.net;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VelisServer_ extends VelisServer {
  
  private Context context_;
  private Object rootFragment_;
  
  private static VelisServer_ instance_;
  
  private VelisServer_(Context context) {
    context_ = context;
  }
  
  private VelisServer_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }
  
  public static VelisServer_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new VelisServer_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }
  
  private void init_() {
    context = context_;
  }

}
