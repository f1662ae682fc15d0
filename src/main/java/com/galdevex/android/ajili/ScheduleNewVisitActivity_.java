/*
 * Wires the new-visit scheduling screen onto ScheduleNewVisitActivity using the AndroidAnnotations
 * view API. onCreate registers this object with its own OnViewChangedNotifier, and every
 * setContentView overload fires that notifier. onViewChanged then looks up the layout's views,
 * attaches click handlers for date, time and client, and calls afterViews. The send menu item runs
 * confirm, and onActivityResult routes returned data by request code to the contact or client
 * handler. The nested IntentBuilder_ launches this screen from a Context, a platform fragment or a
 * support fragment.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galdevex.android.ajili.view.ClickToSelectEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleNewVisitActivity_
    extends ScheduleNewVisitActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier. onCreate makes it the static current notifier just long
     * enough for init_ to register this activity, so later setContentView calls reach
     * onViewChanged here and not on another screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by their class. getBean yields null for a class that was never put, and a
     * second putBean for the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier before init_ so the static
        // registerOnViewChangedListener call attaches to it. The previous notifier is restored
        // right after super.onCreate, so other screens keep their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChanged. Until this line completes, the view
        // fields are null and afterViews has not run.
        setContentView(R.layout.schedule_visit_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that asks for the wrong view type fails with
        // ClassCastException at its own assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the superclass call, because the views must already be in
        // the hierarchy for onViewChanged to find them.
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

    public static ScheduleNewVisitActivity_.IntentBuilder_ intent(Context context) {
        return new ScheduleNewVisitActivity_.IntentBuilder_(context);
    }

    public static ScheduleNewVisitActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScheduleNewVisitActivity_.IntentBuilder_(fragment);
    }

    public static ScheduleNewVisitActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ScheduleNewVisitActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by id, so a layout without one of them leaves that field null. Listeners
        // below are attached only to views that exist, but afterViews runs in every case.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        visitDate = ((EditText) hasViews.internalFindViewById(R.id.visitDate));
        visitTime = ((EditText) hasViews.internalFindViewById(R.id.visitTime));
        visitNotes = ((EditText) hasViews.internalFindViewById(R.id.visitNotes));
        contactName = ((ClickToSelectEditText) hasViews.internalFindViewById(R.id.contactName));
        clientNameButton = ((TextView) hasViews.internalFindViewById(R.id.clientNameButton));
        if (visitDate!= null) {
            visitDate.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ScheduleNewVisitActivity_.this.onDateClick();
                }

            }
            );
        }
        if (visitTime!= null) {
            visitTime.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ScheduleNewVisitActivity_.this.onTimeClick();
                }

            }
            );
        }
        if (clientNameButton!= null) {
            clientNameButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ScheduleNewVisitActivity_.this.onClientClick();
                }

            }
            );
        }
        // This runs last so afterViews sees every field already bound.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_schedule_new_visit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item is consumed by running confirm's checks; any other item falls through to
        // the superclass.
        if (item.getItemId() == R.id.send) {
            confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined, so the handlers run even when a child screen was cancelled.
        // The contact handler returns early when data is null.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ScheduleVisitActivity.ACTIVITY_FOR_RESULT_CONTACT:
                onContactAdded(data);
                break;
            case ScheduleVisitActivity.ACTIVITY_FOR_RESULT_CLIENT:
                onClientSelected(data);
                break;
        }
    }

    /**
     * Builds the launch intent for ScheduleNewVisitActivity_. At most one of the two fragment
     * fields is set, depending on which constructor ran.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScheduleNewVisitActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduleNewVisitActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ScheduleNewVisitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleNewVisitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch tries the support fragment first, then the platform fragment, then an
            // Activity context, so the result returns to whichever object launched it. A
            // non-Activity context cannot receive results, so it starts the screen plainly and
            // requestCode is dropped.
            if (fragmentSupport_ != null) {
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
