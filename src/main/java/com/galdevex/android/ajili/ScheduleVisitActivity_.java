/*
 * Wires ScheduleVisitActivity to its layout with the AndroidAnnotations view API. onCreate
 * registers this object on its own OnViewChangedNotifier, and each setContentView overload fires
 * it. onViewChanged then binds the form views, hooks up date and time clicks, and calls
 * afterViews. The send menu item runs confirm, and onActivityResult forwards the new-contact
 * result to onContactAdded. IntentBuilder_ launches this screen from a Context or from either kind
 * of fragment.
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

public final class ScheduleVisitActivity_
    extends ScheduleVisitActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current only during init_, so this activity registers with its own notifier and not a
     * global one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; an unknown class yields null, and putting the same class again
     * overwrites it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is saved and restored around super.onCreate so other
        // screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this layout is set and onViewChanged has run.
        setContentView(R.layout.schedule_visit_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the superclass call so that lookups in onViewChanged find the
        // new views.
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

    public static ScheduleVisitActivity_.IntentBuilder_ intent(Context context) {
        return new ScheduleVisitActivity_.IntentBuilder_(context);
    }

    public static ScheduleVisitActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScheduleVisitActivity_.IntentBuilder_(fragment);
    }

    public static ScheduleVisitActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ScheduleVisitActivity_.IntentBuilder_(supportFragment);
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
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        visitDate = ((EditText) hasViews.internalFindViewById(R.id.visitDate));
        visitTime = ((EditText) hasViews.internalFindViewById(R.id.visitTime));
        visitNotes = ((EditText) hasViews.internalFindViewById(R.id.visitNotes));
        contactName = ((ClickToSelectEditText) hasViews.internalFindViewById(R.id.contactName));
        // clientNameButton is bound but gets no click handler here. ScheduleVisitActivity reads
        // its text when it exists and uses clientName otherwise.
        clientNameButton = ((TextView) hasViews.internalFindViewById(R.id.clientNameButton));
        if (visitDate!= null) {
            visitDate.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ScheduleVisitActivity_.this.onDateClick();
                }

            }
            );
        }
        if (visitTime!= null) {
            visitTime.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ScheduleVisitActivity_.this.onTimeClick();
                }

            }
            );
        }
        // Runs after all bindings so afterViews can use every field.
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
        // The send item triggers the form checks in confirm; other items go to the superclass.
        if (item.getItemId() == R.id.send) {
            confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the new-contact request code is handled, whatever the resultCode; onContactAdded
        // returns early on null data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_FOR_RESULT_CONTACT:
                onContactAdded(data);
                break;
        }
    }

    /**
     * Holds at most one fragment, chosen by the constructor, to pick where startForResult launches
     * from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScheduleVisitActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduleVisitActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleVisitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleVisitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. A plain Context cannot get results, so it starts the screen without one and
            // requestCode is ignored.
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
