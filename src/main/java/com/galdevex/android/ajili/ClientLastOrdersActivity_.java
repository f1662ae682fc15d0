/*
 * Completes ClientLastOrdersActivity with its setup. onCreate creates the HistoryOrderAdapter_
 * bean, reads the client id and name from the intent and calls afterInject; setting the layout
 * then binds lastOrdersList and calls afterViews, so the client filter is in place before the
 * first load. The database save runs on BackgroundExecutor and updateScreen is posted to the main
 * thread, so the save's own updateScreen call touches the views on the main thread. Returning with
 * request code 1 restores the list position, and IntentBuilder_ starts this activity with the id
 * and name extras.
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
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.lists.HistoryOrderAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientLastOrdersActivity_
        extends ClientLastOrdersActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The short keys "id" and "name" are written by IntentBuilder_ and read by injectExtras_.
     */
    public final static String CLIENT_ID_EXTRA = "id";
    public final static String CLIENT_NAME_EXTRA = "name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ go into this activity's notifier, and the previous
        // notifier is back in place before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, and with it afterViews, after super.onCreate has run.
        setContentView(R.layout.client_last_orders);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created first because afterInject, two steps later, calls setClientId on it.
        adapter = HistoryOrderAdapter_.getInstance_(this, null);
        injectExtras_();
        // Runs after injectExtras_, so clientId has already been read when the adapter filter is
        // set.
        afterInject();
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

    public static ClientLastOrdersActivity_.IntentBuilder_ intent(Context context) {
        return new ClientLastOrdersActivity_.IntentBuilder_(context);
    }

    public static ClientLastOrdersActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClientLastOrdersActivity_.IntentBuilder_(fragment);
    }

    public static ClientLastOrdersActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClientLastOrdersActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lastOrdersList = ((RecyclerView) hasViews.internalFindViewById(R.id.lastOrdersList));
        // Called only once the list field is bound, since afterViews configures lastOrdersList
        // straight away.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLIENT_ID_EXTRA)) {
                clientId = ((Integer) extras_.getSerializable(CLIENT_ID_EXTRA));
            }
            if (extras_.containsKey(CLIENT_NAME_EXTRA)) {
                clientName = (extras_.getString(CLIENT_NAME_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields change; afterInject and the server request are not repeated for the new
        // intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 is ORDER_DETAIL_REQUEST_CODE; the result code and data are ignored, so any return
        // from the details screen restores the scroll position.
        switch (requestCode) {
            // order detail request
            case 1:
                onBackFromDetails();
                break;
        }
    }

    @Override
    public void updateScreen() {
        // Posted with no delay, so a call from the background save runs the reload and dialog
        // dismissal later on the main thread, and the caller does not wait.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClientLastOrdersActivity_.super.updateScreen();
            }

        }
                , 0);
    }

    @Override
    public void saveOrdersToDatabase(final String[] orders, final String[] items, final String[] itemGrids) {
        // Parsing and database writes run off the main thread and the call returns at once, so
        // serverResponse goes on to its own updateScreen before the save finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClientLastOrdersActivity_.super.saveOrdersToDatabase(orders, items, itemGrids);
                }
                catch (Throwable e) {
                    // The parent already catches Exception, so only Errors reach this handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ClientLastOrdersActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClientLastOrdersActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() supplies the context, so the fragment must be attached;
            // keeping the fragment routes the result to its onActivityResult.
            super(fragment.getActivity(), ClientLastOrdersActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClientLastOrdersActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            }
            else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
                else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                    else {
                        // A plain Context cannot get a result back, so the request code is dropped
                        // here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ClientLastOrdersActivity_.IntentBuilder_ clientId(Integer clientId) {
            // Stored as a Serializable Integer and read back with getSerializable; passing null
            // still sets the key, so clientId ends up null.
            return super.extra(CLIENT_ID_EXTRA, clientId);
        }

        public ClientLastOrdersActivity_.IntentBuilder_ clientName(String clientName) {
            // The name also becomes the screen title in afterViews.
            return super.extra(CLIENT_NAME_EXTRA, clientName);
        }

    }

}
