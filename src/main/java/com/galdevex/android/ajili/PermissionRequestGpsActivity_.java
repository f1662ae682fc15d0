/*
 * Subclass of PermissionRequestGpsActivity that makes the window fullscreen, shows the
 * permission_request_gps layout and wires two buttons to the superclass handlers onDailySyncClick
 * and onCloseApp. onCreate puts this instance's OnViewChangedNotifier in place around init_ and
 * super.onCreate, so the listener registered in init_ lands on it, and then restores the previous
 * notifier. Each setContentView overload fires that notifier, which calls onViewChanged to look up
 * the buttons and attach click listeners. A per-instance map backs getBean and putBean, and the
 * nested IntentBuilder_ launches this activity from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionRequestGpsActivity_ extends PermissionRequestGpsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore; the overridden setContentView fires this activity's own
        // notifier, so the buttons are bound as soon as the layout exists.
        setContentView(R.layout.permission_request_gps);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects; a missing id gives null, as
        // findViewById does.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set in init_, before super.onCreate and before any content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification must come after the hierarchy is attached, otherwise the id lookups in
        // onViewChanged would find nothing.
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

    public static PermissionRequestGpsActivity_.IntentBuilder_ intent(Context context) {
        return new PermissionRequestGpsActivity_.IntentBuilder_(context);
    }

    public static PermissionRequestGpsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PermissionRequestGpsActivity_.IntentBuilder_(fragment);
    }

    public static PermissionRequestGpsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PermissionRequestGpsActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
            "unchecked",
            "optional.ifPresent"
    })
    @Override
    public<T>  T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T>  void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup can be null if the current layout lacks that id; the null checks below
        // then skip that button's wiring.
        View view = hasViews.internalFindViewById(R.id.requestPermissionActionBtn);
        View view_ = hasViews.internalFindViewById(R.id.closeApp);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request-permission button runs onDailySyncClick from the superclass.
                    PermissionRequestGpsActivity_.this.onDailySyncClick();
                }
            });
        }
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionRequestGpsActivity_.this.onCloseApp();
                }
            });
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PermissionRequestGpsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PermissionRequestGpsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PermissionRequestGpsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PermissionRequestGpsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context. Each
            // passes lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive results, so the request code is dropped
                        // and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned whichever launch path was taken, built from the stored context.
            return new PostActivityStarter(context);
        }

    }

}
