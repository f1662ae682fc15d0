/*
 * Wraps AgreementActivity with view binding, a per-instance bean map and an intent builder. On
 * create it swaps in its own view-change notifier, registers itself as a listener, runs the
 * parent's creation and then restores the previous notifier before loading the agreement layout.
 * Every setContentView variant fires the notifier, which calls onViewChanged to bind the web view,
 * hook up the three click handlers and finally call init(). IntentBuilder_ starts this screen from
 * a context or from either kind of fragment.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgreementActivity_ extends AgreementActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate makes it the current one only while init_ and the
     * parent's onCreate run, so listeners registered then attach here and not to whatever notifier
     * was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, one entry per class, so putBean with a class already present
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public AgreementActivity_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that its listener registration lands on this
        // activity's notifier; the notifier returned here is put back once the parent has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after this activity registered itself as a listener, so the
        // notification fired by setContentView reaches onViewChanged.
        setContentView(R.layout.agreement);
    }

    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Turns on window flag bit 1024 (value and mask are both 1024) before the parent's
        // onCreate runs.
        getWindow().setFlags(1024, 1024);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has installed the views, so the lookups in
        // onViewChanged can find them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_ intent(Context context) {
        return new com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_(context);
    }

    public static com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_(fragment);
    }

    public static com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Stores the WebView in agreementBox, then wires each button only if the layout holds its id,
     * so a missing view just leaves that action unbound. init() runs last, so it can rely on
     * agreementBox already being set.
     */
    public void onViewChanged(HasViews hasViews) {
        agreementBox = ((WebView) hasViews.internalFindViewById(R.id.agreementBox));
        android.view.View view_privacyPolicyLink = hasViews.internalFindViewById(R.id.privacyPolicyLink);
        android.view.View view_acceptAgreementBt = hasViews.internalFindViewById(R.id.acceptAgreementBt);
        android.view.View view_closeApp = hasViews.internalFindViewById(R.id.closeApp);
        if (view_privacyPolicyLink!= null) {
            view_privacyPolicyLink.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(android.view.View view) {
                    onPrivacyPolicyLinkClick();
                }

            });
        }
        if (view_acceptAgreementBt!= null) {
            view_acceptAgreementBt.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(android.view.View view) {
                    onAcceptAgreementBt();
                }

            });
        }
        if (view_closeApp!= null) {
            view_closeApp.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(android.view.View view) {
                    onCloseApp();
                }

            });
        }
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<com.galdevex.android.ajili.AgreementActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AgreementActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's activity at the moment of construction.
            super(fragment.getActivity(), AgreementActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AgreementActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks how to launch by priority: support fragment, then platform fragment, then an
         * Activity context. A plain context cannot receive results, so it starts the activity
         * normally and requestCode is dropped. intent, lastOptions and context come from the
         * parent builder.
         */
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
