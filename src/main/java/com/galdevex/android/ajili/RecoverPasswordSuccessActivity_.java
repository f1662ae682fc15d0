/*
 * Subclass of RecoverPasswordSuccessActivity that fills its return button field and its email
 * value at runtime and offers a builder for intents that start it. In onCreate it registers itself
 * with its own OnViewChangedNotifier and reads the email extra, then setContentView inflates the
 * layout and notifies that notifier, which calls onViewChanged to find the button and run
 * afterViews. The builder carries the email as an extra and starts the screen from a context, a
 * platform fragment or a support fragment. A class-keyed map stores beans for BeanHolder callers.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecoverPasswordSuccessActivity_
    extends RecoverPasswordSuccessActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key used both by the builder's email method and by injectExtras_, so sender and
     * receiver agree on it.
     */
    public final static String EMAIL_EXTRA = "email";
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
        // previous one is restored after super.onCreate, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier swap is undone; this call triggers onViewChanged, so returnButton
        // is still null before it.
        setContentView(R.layout.recover_password_success_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: an unknown id yields null, and a T that does not match the view
        // fails with ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so email already holds the extra when the base class's
        // onCreate executes.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the view field is refreshed whichever form is
        // used.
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

    public static RecoverPasswordSuccessActivity_ .IntentBuilder_ intent(Context context) {
        return new RecoverPasswordSuccessActivity_ .IntentBuilder_(context);
    }

    public static RecoverPasswordSuccessActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RecoverPasswordSuccessActivity_ .IntentBuilder_(supportFragment);
    }

    public static RecoverPasswordSuccessActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RecoverPasswordSuccessActivity_ .IntentBuilder_(fragment);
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
        // A layout without this id leaves returnButton null; afterViews runs only after the lookup
        // so it can use the button.
        returnButton = ((Button) hasViews.internalFindViewById(R.id.returnButton));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no email key, email keeps its current value instead of being cleared.
        if (extras_!= null) {
            if (extras_.containsKey(EMAIL_EXTRA)) {
                email = ((String) extras_.getString(EMAIL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent updates email only; the views are not looked up again and afterViews
        // does not rerun.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecoverPasswordSuccessActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecoverPasswordSuccessActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RecoverPasswordSuccessActivity_.class);
            // Kept so startForResult can start from the fragment, letting that fragment receive
            // the result.
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RecoverPasswordSuccessActivity_.class);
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

        public IntentBuilder_ email(String email) {
            // The cast is needed because extra returns the base builder type; the value is stored
            // under EMAIL_EXTRA.
            return ((IntentBuilder_) super.extra(EMAIL_EXTRA, email));
        }

    }

}
