/*
 * Activity subclass that connects NewContactActivity to the AndroidAnnotations runtime. onCreate
 * injects the clientId and clientName extras, registers for view-change notices and sets the
 * new-contact layout. That setContentView triggers onViewChanged, which hooks the birthday touch
 * handler and calls afterViews. The class also keeps a bean map, inflates the save menu, and
 * offers IntentBuilder_ to fill both extras and start the activity from a context or either kind
 * of fragment.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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

public final class NewContactActivity_ extends NewContactActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String CLIENT_ID_EXTRA = "clientId";
    public static final String CLIENT_NAME_EXTRA = "clientName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier ties the listener registered in init_ to it; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the swap is undone, yet notifyViewChanged on this instance's own notifier
        // still reaches the listener registered in init_.
        setContentView(R.layout.new_contact_screen);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload sends the notice, so onViewChanged runs whichever form is used.
     */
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class with no stored bean; the cast is unchecked.
     */
    @Override
    public <T > T  getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * The touch handler is attached only when the layout has a birthday view; afterViews runs
     * either way, once the views exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        View birthdayView = hasViews.internalFindViewById(R.id.birthday);
        if (birthdayView!= null) {
            (birthdayView).setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return onBirthdayTouch(view, event);
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The save item calls newContactAction and consumes the event; other items go to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                newContactAction();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * clientId is read with getSerializable and cast to Integer, matching how the builder stores
     * it; an absent key leaves the field unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("clientId")) {
                clientId = ((Integer) extras_.getSerializable("clientId"));
            }
            if (extras_.containsKey("clientName")) {
                clientName = extras_.getString("clientName");
            }
        }
    }

    /**
     * Injects the extras again so a replacement intent updates clientId and clientName.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Returned by the static intent methods; clientId and clientName set extras under the same
     * keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, NewContactActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NewContactActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewContactActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Chooses the launcher in order: support fragment, platform fragment, then an Activity
         * context through ActivityCompat. A plain Context cannot receive a result, so it only
         * starts the activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment originalFragment = fragmentSupport;
            if (originalFragment!= null) {
                originalFragment.startActivityForResult(intent, requestCode);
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

        public IntentBuilder_ clientId(Integer clientId) {
            return super.extra("clientId", clientId);
        }

        public IntentBuilder_ clientName(String clientName) {
            return super.extra("clientName", clientName);
        }

    }

}
