/*
 * Subclass of RecoverPasswordActivity that reads the server and email extras from the launching
 * intent, inflates the recover password layout, binds its four views and then calls afterViews.
 * The setContentView overloads fire this activity's notifier, which drives onViewChanged.
 * setIntent reads the extras again. IntentBuilder_ adds typed setters for both extras and picks
 * the component that launches the activity.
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
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecoverPasswordActivity_
    extends RecoverPasswordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys match the ones injectExtras_ reads and the builder's setters write.
     */
    public static final String EMAIL_EXTRA = "email";
    public static final String SERVER_EXTRA = "server";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ and super.onCreate run, so the registration in
        // init_ attaches to it and not to an outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before any view binding, so afterViews
        // already sees server and email.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, which binds the views and runs afterViews before onCreate
        // returns.
        setContentView(R.layout.recover_password_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Firing after super means lookups see the newly set content.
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

    public static RecoverPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new RecoverPasswordActivity_.IntentBuilder_(context);
    }

    public static RecoverPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecoverPasswordActivity_.IntentBuilder_(fragment);
    }

    public static RecoverPasswordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RecoverPasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        // Unchecked cast. Returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        serverBox = ((EditText) hasViews.internalFindViewById(R.id.serverBox));
        emailBox = ((EditText) hasViews.internalFindViewById(R.id.emailBox));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.submitButton));
        cancelButton = ((Button) hasViews.internalFindViewById(R.id.cancelButton));
        // afterViews prefills the boxes and attaches click listeners. Each later setContentView
        // repeats both.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras the fields keep their values. A key that is present maps through
        // getString, so a null value there sets the field to null.
        if (extras_!= null) {
            if (extras_.containsKey("server")) {
                server = ((String) extras_.getString("server"));
            }
            if (extras_.containsKey("email")) {
                email = ((String) extras_.getString("email"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The fields are updated from the new intent, but afterViews is not called here, so the
        // boxes keep their current text.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecoverPasswordActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecoverPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecoverPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RecoverPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes priority, then the platform fragment, then an Activity
            // context, and these are the only paths that can return a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity can only start the activity, so the
                        // request code is lost.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RecoverPasswordActivity_.IntentBuilder_ server(String server) {
            // Both setters write under the same keys injectExtras_ reads, so the values reach the
            // server and email fields.
            return super.extra("server", server);
        }

        public RecoverPasswordActivity_.IntentBuilder_ email(String email) {
            return super.extra("email", email);
        }

    }

}
