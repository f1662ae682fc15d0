/*
 * Subclass of ChangeContactActivity that wires it up through AndroidAnnotations. onCreate
 * registers this activity on its own notifier and injects the intent extras into the inherited
 * fields before calling super.onCreate, then sets the new_contact_screen layout. Every
 * setContentView overload fires the notifier, and onViewChanged attaches the birthday touch
 * handler and calls afterViews. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so callers start this screen by chaining its setters. The save menu item is
 * routed to newContactAction.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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

public final class ChangeContactActivity_ extends ChangeContactActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Own notifier, so the registration made in init_ is not shared with other components.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and super.onCreate. It is undone before setContentView, which
        // fires this field directly rather than the global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so afterViews sees both
        // the injected extras and the inflated views.
        setContentView(R.layout.new_contact_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected here, before super.onCreate, so the fields are already set when the
        // layout is applied.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view rebinds the birthday listener and
        // runs afterViews again.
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

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The birthday handler is attached only when the layout contains that view; afterViews is
        // called in either case.
        View view_ = hasViews.internalFindViewById(R.id.birthday);
        if (view_ != null) {
            view_.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The boolean returned by onBirthdayTouch decides whether the touch is
                    // consumed.
                    return onBirthdayTouch(view, event);
                }
            });
        }
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Menu items come from the new_contact resource; the superclass's result is returned.
        menuInflater.inflate(R.menu.new_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here, and returning true marks it consumed. Every other
        // item falls through to the superclass.
        if (item.getItemId() == R.id.save) {
            newContactAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These extra keys are shared by injectExtras_ and IntentBuilder_, so changing one string
     * breaks the link between caller and screen.
     */
    public static final String CLIENT_ID_EXTRA = "clientId";
    public static final String CLIENT_NAME_EXTRA = "clientName";
    public static final String CONTACT_ID_EXTRA = "contactId";
    public static final String NAME_EXTRA = "name";
    public static final String TITLE_EXTRA = "title";
    public static final String EMAIL_EXTRA = "email";
    public static final String PHONE_EXTRA = "phone";
    public static final String BIRTHDAY_EXTRA = "birthday";

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras nothing is assigned. An absent key leaves its field unchanged, so on
        // first creation this class's own fields stay null.
        if (extras_ != null) {
            if (extras_.containsKey(CLIENT_ID_EXTRA)) {
                // Ids are read as Serializable and cast to Integer, so a stored value of another
                // type fails the cast.
                clientId = (Integer) extras_.getSerializable(CLIENT_ID_EXTRA);
            }
            if (extras_.containsKey(CLIENT_NAME_EXTRA)) {
                clientName = extras_.getString(CLIENT_NAME_EXTRA);
            }
            if (extras_.containsKey(CONTACT_ID_EXTRA)) {
                contactId = (Integer) extras_.getSerializable(CONTACT_ID_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(EMAIL_EXTRA)) {
                email = extras_.getString(EMAIL_EXTRA);
            }
            if (extras_.containsKey(PHONE_EXTRA)) {
                phone = extras_.getString(PHONE_EXTRA);
            }
            if (extras_.containsKey(BIRTHDAY_EXTRA)) {
                birthday = extras_.getString(BIRTHDAY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras when the intent is replaced. This method does not touch the views, so
        // the form still shows the earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, depending on the constructor. startForResult uses it to
         * route the start, so the result returns to that fragment.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeContactActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ChangeContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start goes through the support fragment first, then the platform fragment, then
            // an Activity context. Each passes lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                    else {
                        // A non-Activity context cannot receive a result, so requestCode is not
                        // used here and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ clientId(Integer clientId) {
            // Each setter stores one extra under its shared key and returns the builder for
            // chaining. For example, intent(ctx).contactId(5).title("Buyer") yields extras that
            // injectExtras_ copies into contactId and title.
            return super.extra(CLIENT_ID_EXTRA, clientId);
        }

        public IntentBuilder_ clientName(String clientName) {
            return super.extra(CLIENT_NAME_EXTRA, clientName);
        }

        public IntentBuilder_ contactId(Integer contactId) {
            return super.extra(CONTACT_ID_EXTRA, contactId);
        }

        public IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ email(String email) {
            return super.extra(EMAIL_EXTRA, email);
        }

        public IntentBuilder_ phone(String phone) {
            return super.extra(PHONE_EXTRA, phone);
        }

        public IntentBuilder_ birthday(String birthday) {
            return super.extra(BIRTHDAY_EXTRA, birthday);
        }
    }
}
