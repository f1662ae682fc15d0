/*
 * Subclass that supplies SalesmenWithoutVisitsActivity with its adapter, its count extra and its
 * views, then starts its init(). In onCreate it installs its notifier, and init_ registers the
 * listener, gets the adapter and reads the intent extras before the parent's onCreate. The
 * previous notifier is then restored and the salesman_without_visits_screen layout is set. Setting
 * the layout fires onViewChanged, which binds the list and title and calls init(), so the adapter
 * and count are already in place for it. IntentBuilder_ lets callers pass the count as an extra
 * and start the screen.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.lists.SalesmanVisitsAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalesmenWithoutVisitsActivity_ extends SalesmenWithoutVisitsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key read by injectExtras_; the builder's salesmanWithoutVisitCount method writes the
     * same text as a literal.
     */
    public static final String SALESMAN_WITHOUT_VISIT_COUNT_EXTRA = "salesmanWithoutVisitCount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.salesman_without_visits_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter comes from the adapter class's factory, with this activity as its context.
        adapter = SalesmanVisitsAdapter_.getInstance_(this, null);
        // Extras are read before the layout is set, so the count is ready when init() formats the
        // title.
        injectExtras_();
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

    public static SalesmenWithoutVisitsActivity_.IntentBuilder_ intent(Context context) {
        return new SalesmenWithoutVisitsActivity_.IntentBuilder_(context);
    }

    public static SalesmenWithoutVisitsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SalesmenWithoutVisitsActivity_.IntentBuilder_(fragment);
    }

    public static SalesmenWithoutVisitsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SalesmenWithoutVisitsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() uses both views directly, so they are bound just before it runs.
        salesmenWithoutVisitsList = (RecyclerView) hasViews.internalFindViewById(R.id.salesmenWithoutVisitsList);
        salesmenWithoutVisitsTitle = (TextView) hasViews.internalFindViewById(R.id.salesmenWithoutVisitsTitle);
        init();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Without extras, or without the key, the count keeps its current value, which starts at
        // 0.
        if (extras_!= null) {
            if (extras_.containsKey(SALESMAN_WITHOUT_VISIT_COUNT_EXTRA)) {
                salesmanWithoutVisitCount = extras_.getInt(SALESMAN_WITHOUT_VISIT_COUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SalesmenWithoutVisitsActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, SalesmenWithoutVisitsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SalesmenWithoutVisitsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SalesmenWithoutVisitsActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an activity; a context that is
            // not an activity starts the screen without a result.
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

        /**
         * Stores the count under the key that injectExtras_ reads; for example,
         * salesmanWithoutVisitCount(3) makes the title show 3.
         */
        public SalesmenWithoutVisitsActivity_.IntentBuilder_ salesmanWithoutVisitCount(int salesmanWithoutVisitCount) {
            return super.extra("salesmanWithoutVisitCount", salesmanWithoutVisitCount);
        }

    }

}
