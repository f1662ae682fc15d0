/*
 * Binds the info screen's views and click handlers for InfoActivity, then calls afterViews once
 * the layout is in place. During onCreate it installs its own view-change notifier so that init_
 * registers this activity as the listener; the notifier is swapped back right away. Each
 * setContentView then fires onViewChanged, which looks up the views, wires the clicks and runs
 * afterViews. It also forces updateScreenData onto the UI thread and offers intent builders for
 * starting this screen.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoActivity_
    extends InfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that calls onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_, because registration goes to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged and so afterViews.
        setContentView(R.layout.info_screen);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners so view fields never point to a replaced
        // layout.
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

    public static InfoActivity_.IntentBuilder_ intent(Context context) {
        return new InfoActivity_.IntentBuilder_(context);
    }

    public static InfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InfoActivity_.IntentBuilder_(fragment);
    }

    public static InfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new InfoActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view may be null if the layout lacks it; listeners below are added only to views
        // that exist.
        dailySync = hasViews.internalFindViewById(R.id.dailySync);
        totalDataConsumed = hasViews.internalFindViewById(R.id.totalDataConsumed);
        lastUpdate = hasViews.internalFindViewById(R.id.lastUpdate);
        lastAttempt = hasViews.internalFindViewById(R.id.lastAttempt);
        server = hasViews.internalFindViewById(R.id.server);
        userName = hasViews.internalFindViewById(R.id.userName);
        version = hasViews.internalFindViewById(R.id.version);
        pendingTasks = hasViews.internalFindViewById(R.id.pendingTasks);
        lastError = hasViews.internalFindViewById(R.id.lastError);
        numClients = hasViews.internalFindViewById(R.id.numClients);
        numProducts = hasViews.internalFindViewById(R.id.numProducts);
        numContacts = hasViews.internalFindViewById(R.id.numContacts);
        sync = hasViews.internalFindViewById(R.id.sync);
        View view_reset = hasViews.internalFindViewById(R.id.reset);
        if (dailySync!= null) {
            dailySync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoActivity_.this.onDailySyncClick();
                }
            });
        }
        if (view_reset!= null) {
            view_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoActivity_.this.onResetDataClick();
                }
            });
        }
        if (sync!= null) {
            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sync icon starts the manual sync flow in InfoActivity.
                    InfoActivity_.this.sync();
                }
            });
        }
        if (version!= null) {
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoActivity_.this.onVersionClick();
                }
            });
        }
        // Runs last, after all fields and listeners are set.
        afterViews();
    }

    @Override
    public void updateScreenData() {
        // Runs the base refresh on the main thread with no delay, so DatabaseUpdater callbacks on
        // other threads can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InfoActivity_.super.updateScreenData();
            }
        }, 0L);
    }

    /**
     * Builds the intent for this screen and starts it from a context or a fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InfoActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, InfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context; a
         * context that is not an Activity can only start the screen with no result, so the request
         * code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
