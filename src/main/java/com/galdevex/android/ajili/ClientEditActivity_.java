/*
 * Extends ClientEditActivity with the wiring its fields and methods rely on. On creation it copies
 * the clientEditableId, taskClientId and taskData intent extras into fields and creates the
 * ConsultaCnpj_ helper. Setting the layout then notifies onViewChanged, which binds every view
 * field, links the sameAddress switch to onSameAddressClick and finally calls init(). Three
 * UI-update methods are re-posted to the main thread and three lookups run on BackgroundExecutor,
 * so the parent's bodies run on those threads whoever calls them. IntentBuilder_ builds the Intent
 * that starts this activity, using the same extra keys that injectExtras_ reads back.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.CustomerDetail;
import com.galdevex.android.ajili.util.ConsultaCnpj_;
import com.galdevex.android.ajili.util.PhonesEditor;
import com.galdevex.android.ajili.view.AddressEditor;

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

public final class ClientEditActivity_
        extends ClientEditActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * renaming only one side leaves the matching field unset.
     */
    public final static String CLIENT_EDITABLE_ID_EXTRA = "clientEditableId";
    public final static String TASK_CLIENT_ID_EXTRA = "taskClientId";
    public final static String TASK_DATA_EXTRA = "taskData";
    /**
     * Holds the listeners registered during init_; each setContentView overload asks it to notify
     * them, and that is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored through putBean, keyed by class; getBean returns null for a class never stored,
     * and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before init_ makes any listener registration made
        // during init_ land in onViewChangedNotifier_; the previous notifier is restored before
        // setContentView, so views are bound only after the extras and consultaCnpj are set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here goes through the overridden setContentView, so onViewChanged,
        // and with it init(), runs at the end of onCreate, after super.onCreate.
        setContentView(R.layout.edit_client_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T, so asking for the wrong
        // view type fails with ClassCastException at the call site, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity so that onViewChanged is called on every later
        // notifyViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Created before super.onCreate, so it already exists when init() runs from onViewChanged.
        consultaCnpj = new ConsultaCnpj_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so switching layouts rebinds all view
        // fields and calls init() again.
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

    public static ClientEditActivity_.IntentBuilder_ intent(Context context) {
        return new ClientEditActivity_.IntentBuilder_(context);
    }

    public static ClientEditActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClientEditActivity_.IntentBuilder_(fragment);
    }

    public static ClientEditActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClientEditActivity_.IntentBuilder_(supportFragment);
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
        // A view id missing from the current layout leaves its field null; all fields are
        // reassigned on each notification.
        clientName = ((EditText) hasViews.internalFindViewById(R.id.clientName));
        corporateName = ((EditText) hasViews.internalFindViewById(R.id.corporateName));
        clientCodeVelis = ((EditText) hasViews.internalFindViewById(R.id.clientCodeVelis));
        clientRG = ((EditText) hasViews.internalFindViewById(R.id.clientRG));
        clientCnpjCpf = ((EditText) hasViews.internalFindViewById(R.id.clientCnpjCpf));
        inscricaoEstadual = ((EditText) hasViews.internalFindViewById(R.id.inscricaoEstadual));
        suframa = ((EditText) hasViews.internalFindViewById(R.id.suframa));
        clientBirthDate = ((EditText) hasViews.internalFindViewById(R.id.clientBirthDate));
        clientEmail = ((EditText) hasViews.internalFindViewById(R.id.clientEmail));
        clientObs = ((EditText) hasViews.internalFindViewById(R.id.clientObs));
        clientFiliation = ((EditText) hasViews.internalFindViewById(R.id.clientFiliation));
        clientPhones = ((PhonesEditor) hasViews.internalFindViewById(R.id.clientPhones));
        sameAddress = ((SwitchMaterial) hasViews.internalFindViewById(R.id.sameAddress));
        billingAddress = ((AddressEditor) hasViews.internalFindViewById(R.id.billingAddress));
        shippingAddress = ((AddressEditor) hasViews.internalFindViewById(R.id.shippingAddress));
        contactName = ((EditText) hasViews.internalFindViewById(R.id.contactName));
        contactFunction = ((EditText) hasViews.internalFindViewById(R.id.contactFunction));
        contactPhone = ((EditText) hasViews.internalFindViewById(R.id.contactPhone));
        contactEmail = ((EditText) hasViews.internalFindViewById(R.id.contactEmail));
        // No cast is written here because T is inferred from the field's declared type.
        clientCnpjcpfProgressBar = hasViews.internalFindViewById(R.id.clientCnpjcpfProgressBar);
        shippingAddressPanel = hasViews.internalFindViewById(R.id.shippingAddressPanel);
        customerCategory = ((AppCompatAutoCompleteTextView) hasViews.internalFindViewById(R.id.customerCategory));
        // Guarded because the switch may be absent from the layout; the listener forwards each
        // checked-state change to onSameAddressClick.
        if (sameAddress != null) {
            sameAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ClientEditActivity_.this.onSameAddressClick(isChecked);
                }

            }
            );
        }
        // Runs last, after every field above has been bound, so init() can use the views.
        init();;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_client, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here, and it is consumed by returning true; any other item
        // goes to the parent.
        if (item.getItemId() == R.id.send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only keys present in the extras overwrite their fields, so a missing key keeps the field's
     * current value (null at first); a value of another type under a key fails the cast.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLIENT_EDITABLE_ID_EXTRA)) {
                clientEditableId = ((Integer) extras_.getSerializable(CLIENT_EDITABLE_ID_EXTRA));
            }
            if (extras_.containsKey(TASK_CLIENT_ID_EXTRA)) {
                taskClientId = ((Integer) extras_.getSerializable(TASK_CLIENT_ID_EXTRA));
            }
            if (extras_.containsKey(TASK_DATA_EXTRA)) {
                taskData = ((ContentValues) extras_.getParcelable(TASK_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the new intent; views are not rebound and init() is
        // not called again.
        injectExtras_();
    }

    @Override
    public void setCnpjProgressVisibility(final int value) {
        // Posts the parent's body to the main thread with no delay and an empty task id, so
        // callers on any thread can change the progress view; the call returns before the body
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClientEditActivity_.super.setCnpjProgressVisibility(value);
            }

        }
                , 0);
    }

    @Override
    public void consultaCnpjMerge(final CustomerDetail customerDetail) {
        // Same main-thread posting as above; customerDetail is captured as a final for the posted
        // Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClientEditActivity_.super.consultaCnpjMerge(customerDetail);
            }

        }
                , 0);
    }

    @Override
    public void setAddressValue(final AddressEditor addressEditor, final Address address) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClientEditActivity_.super.setAddressValue(addressEditor, address);
            }

        }
                , 0);
    }

    @Override
    public void checkRepeated() {
        // The parent's body runs on a BackgroundExecutor worker and the call returns at once; any
        // Throwable is handed to the default uncaught exception handler, so it is reported as an
        // uncaught error.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClientEditActivity_.super.checkRepeated();
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void consultaCnpj(final String cnpj) {
        // Unlike the other background tasks, this one carries the id "consultaCnpj", which
        // BackgroundExecutor can use to cancel pending lookups by id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("consultaCnpj", 0, "") {


            @Override
            public void execute() {
                try {
                    ClientEditActivity_.super.consultaCnpj(cnpj);
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void fillAddressFromPosition(final Location location,  final AddressEditor addressEditor) {
        // Runs the parent's body on a worker thread the same way as checkRepeated; location and
        // addressEditor are captured as finals.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClientEditActivity_.super.fillAddressFromPosition(location, addressEditor);
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ClientEditActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * With only a context, startForResult falls through to the Activity or plain Context
         * branch.
         */
        public IntentBuilder_(Context context) {
            super(context, ClientEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, since its getActivity() supplies the context;
            // the fragment itself is kept so startForResult can route the result to it.
            super(fragment.getActivity(), ClientEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClientEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the context. The
            // support-fragment path also passes lastOptions.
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
                        // A non-Activity context cannot receive a result, so the activity is
                        // started without the request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ClientEditActivity_.IntentBuilder_ clientEditableId(Integer clientEditableId) {
            // Chainable setter; injectExtras_ reads the value back under the same key.
            return super.extra(CLIENT_EDITABLE_ID_EXTRA, clientEditableId);
        }

        public ClientEditActivity_.IntentBuilder_ taskClientId(Integer taskClientId) {
            return super.extra(TASK_CLIENT_ID_EXTRA, taskClientId);
        }

        public ClientEditActivity_.IntentBuilder_ taskData(ContentValues taskData) {
            return super.extra(TASK_DATA_EXTRA, taskData);
        }

    }

}
