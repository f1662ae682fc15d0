/*
 * Subclass of SalesReportActivity that adds view binding, click wiring, thread hand-off and an
 * intent builder around it. During onCreate it installs its own view-change notifier and registers
 * itself as a listener. It then runs the parent's onCreate, restores the previous notifier and
 * sets the sales_screen layout. Each setContentView overload notifies listeners, so onViewChanged
 * looks up the text views and the salesman button, attaches click handlers and calls init() once
 * the views exist. updateScreenData is sent to the UI thread and makeServerRequest to a background
 * thread, and both run the parent implementation there.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalesReportActivity_ extends SalesReportActivity implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Collects the listeners registered while onCreate runs and notifies them each time a content
   * view is set, which is what binds the view fields.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Instances keyed by class, filled through putBean and read through getBean; a class that was
   * never stored yields null.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this activity's notifier before init_ makes the static registration in init_
    // land on it; the previous notifier is put back afterwards so it is left as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so view binding and init() happen only once the parent's onCreate
    // has finished.
    setContentView(R.layout.sales_screen);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets onViewChanged look up views through the HasViews interface, whichever object is passed
    // in.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Unchecked cast; putBean stores each bean under its own class, so a stored value matches the
    // requested type.
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any lookup may return null if the layout lacks the id; the null checks below keep listeners
    // off views that are missing.
    salesReportStartDate = (TextView) hasViews.internalFindViewById(R.id.salesReportStartDate);
    salesReportEndDate = (TextView) hasViews.internalFindViewById(R.id.salesReportEndDate);
    salesScreenTotalSalesValueToday = (TextView) hasViews.internalFindViewById(R.id.salesScreenTotalSalesValueToday);
    salesScreenLeftToTargetToday = (TextView) hasViews.internalFindViewById(R.id.salesScreenLeftToTargetToday);
    salesScreenSalesInThePeriodValue = (TextView) hasViews.internalFindViewById(R.id.salesScreenSalesInThePeriodValue);
    salesScreeLeftToTargetPeriod = (TextView) hasViews.internalFindViewById(R.id.salesScreeLeftToTargetPeriod);
    salesReportSelectSalesmanButton = (Button) hasViews.internalFindViewById(R.id.salesReportSelectSalesmanButton);
    if (salesReportSelectSalesmanButton != null) {
      salesReportSelectSalesmanButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SalesReportActivity_.this.onSelectSalesmanClick();
        }

      }
      );
    }
    // Both date fields go to the same onDateClick handler, which receives the clicked view.
    if (salesReportStartDate != null) {
      salesReportStartDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SalesReportActivity_.this.onDateClick(view);
        }

      }
      );
    }
    if (salesReportEndDate != null) {
      salesReportEndDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SalesReportActivity_.this.onDateClick(view);
        }

      }
      );
    }
    // Runs last, so init() sees every field above already assigned.
    init();
  }

  @Override
  public void updateScreenData() {
    // Posts the parent's method to the UI thread with no delay, so a screen refresh can be asked
    // for from any thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        SalesReportActivity_.super.updateScreenData();
      }

    }
    , 0L);
  }

  @Override
  public void makeServerRequest() {
    // The parent's request runs as a background task, and this call returns without waiting for
    // it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          SalesReportActivity_.super.makeServerRequest();
        } catch (Throwable e) {
          // Any throwable from the request is passed to the default uncaught-exception handler
          // instead of ending silently inside the task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Builds the launch intent for this class and remembers which kind of caller created it, so
   * startForResult can use the matching start method.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment;
    private androidx.fragment.app.Fragment fragmentSupport;

    public IntentBuilder_(Context context) {
      super(context, SalesReportActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context for the intent.
      super(fragment.getActivity(), SalesReportActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SalesReportActivity_.class);
      fragmentSupport = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Preference order is support fragment, then platform fragment, then an activity context,
      // then any other context; a plain context cannot deliver a result, so the request code is
      // not used there.
      if (fragmentSupport!= null) {
        fragmentSupport.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
