/*
 * Subclass that binds the layout to ScheduledVisitActivity. onCreate installs its own view-change
 * notifier while the parent onCreate runs, then sets the content view. That notifies
 * onViewChanged, which looks up the views, attaches click listeners and finally calls afterViews,
 * so the parent's fields are bound before afterViews reads them. The options menu is inflated
 * here, keeping the save and start items, and each menu selection is sent to the matching parent
 * method. IntentBuilder_ builds intents that open this subclass from a context or from either
 * fragment type.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduledVisitActivity_
    extends ScheduledVisitActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ land on it; the
        // previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which calls notifyViewChanged and so reaches
        // onViewChanged and afterViews.
        setContentView(R.layout.scheduled_visits_screen);
    }

    /**
     * Used by onViewChanged through HasViews to find each view in this activity.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    public static ScheduledVisitActivity_.IntentBuilder_ intent(Context context) {
        return new ScheduledVisitActivity_.IntentBuilder_(context);
    }

    public static ScheduledVisitActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScheduledVisitActivity_.IntentBuilder_(fragment);
    }

    public static ScheduledVisitActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ScheduledVisitActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are stored per class; getBean returns null for a class with no stored bean.
     */
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout stays null and gets no listener, but afterViews is still
        // called.
        clientAddress = ((TextView) hasViews.internalFindViewById(R.id.clientAddress));
        visitDate = ((TextView) hasViews.internalFindViewById(R.id.visitDate));
        visitTime = ((TextView) hasViews.internalFindViewById(R.id.visitTime));
        visitNotes = ((TextView) hasViews.internalFindViewById(R.id.visitNotes));
        contactName = ((TextView) hasViews.internalFindViewById(R.id.contactName));
        whatsappIcon = ((ImageView) hasViews.internalFindViewById(R.id.contactWhatsapp));
        // The phone view is not kept in a field; it only receives a click listener.
        View view_contactPhone = hasViews.internalFindViewById(R.id.contactPhone);
        if (visitDate!= null) {
            visitDate.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduledVisitActivity_.this.onDateClick();
                }

            });
        }
        if (visitTime!= null) {
            visitTime.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduledVisitActivity_.this.onTimeClick();
                }

            });
        }
        if (view_contactPhone!= null) {
            view_contactPhone.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view_contactPhone) {
                    ScheduledVisitActivity_.this.onPhoneClick(view_contactPhone);
                }

            });
        }
        if (whatsappIcon!= null) {
            whatsappIcon.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduledVisitActivity_.this.onWhatsappClick(view);
                }

            });
        }
        // Runs last, after every view field has been assigned.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_scheduled_visit, menu);
        // The date and time callbacks call save.setVisible, so they depend on the menu having been
        // created here.
        save = menu.findItem(R.id.save);
        startVisit = menu.findItem(R.id.startVisit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.save) {
            onSave();
            return true;
        }
        if (itemId == R.id.showInMap) {
            showInMap();
            return true;
        }
        if (itemId == R.id.startVisit) {
            startVisit();
            return true;
        }
        if (itemId == R.id.cancelVisit) {
            cancelVisit();
            return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScheduledVisitActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduledVisitActivity_.class);
        }

        /**
         * The intent's context is the fragment's activity; the fragment is kept so that
         * startForResult starts from it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScheduledVisitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduledVisitActivity_.class);
            fragmentSupport_ = fragment;
        }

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
