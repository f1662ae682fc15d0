/*
 * Subclass of ReleaseNotesActivity that assigns its version and releases fields at runtime and
 * offers a builder for intents that start it. In onCreate it registers itself with its own
 * OnViewChangedNotifier, then setContentView inflates the layout and notifies that notifier, which
 * calls onViewChanged to find both views and run afterViews. The builder starts the screen from a
 * context, a platform fragment or a support fragment. A class-keyed map stores beans for
 * BeanHolder callers.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleaseNotesActivity_
    extends ReleaseNotesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is reached only through it, when a
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A second putBean with the same class replaces the first bean, and getBean returns null for a
     * class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that registration in init_ attaches to it; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier swap is undone; this call triggers onViewChanged and so
        // afterViews, which needs both fields.
        setContentView(R.layout.release_notes);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: an unknown id yields null, and a T that does not match fails with
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so the fields are refreshed whichever form is
        // used.
        super.setContentView(layoutResID);
        onViewChangedNotifier_
            .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_
            .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_
            .notifyViewChanged(this);
    }

    public static ReleaseNotesActivity_ .IntentBuilder_ intent(Context context) {
        return new ReleaseNotesActivity_ .IntentBuilder_(context);
    }

    public static ReleaseNotesActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ReleaseNotesActivity_ .IntentBuilder_(supportFragment);
    }

    public static ReleaseNotesActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ReleaseNotesActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        version = ((TextView) hasViews.internalFindViewById(R.id.version));
        releases = ((RecyclerView) hasViews.internalFindViewById(R.id.releases));
        // afterViews runs only once both views are found, since it uses releases directly.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReleaseNotesActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReleaseNotesActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ReleaseNotesActivity_.class);
            // Kept so startForResult can start from the fragment, letting that fragment receive
            // the result.
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReleaseNotesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then platform fragment, then an Activity context; a
            // non-Activity context starts without a request code, so no result comes back.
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
