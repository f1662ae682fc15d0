/*
 * Concrete subclass of the client visits screen that fills its annotated fields and triggers
 * afterViews. onCreate installs its own notifier and then calls init_, which copies the "id" and
 * "name" extras into clientId and clientName and registers this object as a view listener. It then
 * runs the parent onCreate, restores the previous notifier and sets the layout. Every
 * setContentView variant notifies the listener, and onViewChanged calls afterViews, so afterViews
 * sees the injected extras. The class also keeps a per-instance class-to-object map, and
 * IntentBuilder_ builds launch intents that carry both extras.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientLastVisitsActivity_
    extends ClientLastVisitsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners registered while this notifier is the current one are called by each
     * setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    public static final String CLIENT_ID_EXTRA = "id";
    public static final String CLIENT_NAME_EXTRA = "name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is installed so the registration reaches it.
        // Restoring the previous notifier after super.onCreate leaves the global current notifier
        // as it was before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
         {
            // Setting the layout fires notifyViewChanged, which leads to afterViews, after the
            // extras are already in place.
            setContentView(R.layout.client_last_visits);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups for listeners are delegated to the activity's own view tree.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each later setContentView call also notifies, so afterViews runs once more per call.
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

    /**
     * Entry points for building a launch intent from an activity context, a platform fragment or a
     * support fragment.
     */
    public static ClientLastVisitsActivity_ .IntentBuilder_ intent(Context context) {
        return new ClientLastVisitsActivity_ .IntentBuilder_(context);
    }

    public static ClientLastVisitsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClientLastVisitsActivity_ .IntentBuilder_(fragment);
    }

    public static ClientLastVisitsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClientLastVisitsActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        // Storing under an existing class replaces the earlier object.
        beans_.put(beanClass, bean);
    }

    private void injectExtras_() {
        // With no extras bundle, or a missing key, the matching field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLIENT_ID_EXTRA)) {
                // The id is read as a Serializable and cast back to Integer.
                clientId = ((Integer) extras_.getSerializable(CLIENT_ID_EXTRA));
            }
            if (extras_.containsKey(CLIENT_NAME_EXTRA)) {
                clientName = extras_.getString(CLIENT_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras into the fields, but afterViews is not run
        // again.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound for this screen, so the notification only starts afterViews.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClientLastVisitsActivity_ .IntentBuilder_>
    {

        /**
         * The constructor used decides which of these is set; both stay null for a plain context.
         */
        private androidx.fragment.app.Fragment fragmentSupport;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClientLastVisitsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClientLastVisitsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClientLastVisitsActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: the support fragment (without lastOptions), then the platform
            // fragment, then an Activity context. Any other context uses plain startActivity, so
            // no result comes back.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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
            // The returned starter wraps the same context used to launch.
            return new PostActivityStarter(context);
        }

        public ClientLastVisitsActivity_ .IntentBuilder_ clientId(Integer clientId) {
            // Stored under "id", the key that injectExtras_ reads back into clientId.
            return super.extra(CLIENT_ID_EXTRA, clientId);
        }

        public ClientLastVisitsActivity_ .IntentBuilder_ clientName(String clientName) {
            // Stored under "name", the key that injectExtras_ reads back into clientName.
            return super.extra(CLIENT_NAME_EXTRA, clientName);
        }

    }

}
