/*
 * Subclass of AddressEditor that inflates the address_editor layout, binds its child views to the
 * inherited fields, attaches the CEP text watcher and then calls init. It also overrides the
 * thread-bound methods: dialog and form updates go to the UI thread through UiThreadExecutor,
 * while consultaCep and finishLoading go through BackgroundExecutor, finishLoading after 500 ms.
 * Binding is driven by OnViewChangedNotifier: the constructor registers this view, and the first
 * onFinishInflate inflates the layout and fires the notification that runs onViewChanged.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;

import com.galdevex.ajili.model.Address;
import com.galdevex.android.ajili.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressEditor_ extends AddressEditor implements HasViews, OnViewChangedListener {


    /**
     * Makes onFinishInflate inflate and bind only on its first call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public AddressEditor_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views created in code, where no XML inflation calls onFinishInflate, build calls it to
     * inflate the layout and bind the views.
     */
    public static AddressEditor build(Context context, AttributeSet attrs) {
        AddressEditor_ instance = new AddressEditor_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.address_editor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in only long enough to register the view, then the
        // previous notifier is restored so that other views being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addressZip = (EditText)hasViews.internalFindViewById(R.id.addressZip);
        addressStreet = (EditText)hasViews.internalFindViewById(R.id.addressStreet);
        addressNumber = (EditText)hasViews.internalFindViewById(R.id.addressNumber);
        addressComplement = (EditText)hasViews.internalFindViewById(R.id.addressComplement);
        addressDistrict = (EditText)hasViews.internalFindViewById(R.id.addressDistrict);
        addressCity = (EditText)hasViews.internalFindViewById(R.id.addressCity);
        addressState = (AppCompatAutoCompleteTextView)hasViews.internalFindViewById(R.id.addressState);
        addressCountry = (AppCompatAutoCompleteTextView)hasViews.internalFindViewById(R.id.addressCountry);
        loadAddressButton = (AppCompatImageView)hasViews.internalFindViewById(R.id.loadAddressButton);
        {
            // The watcher forwards every change of the zip field to onCepChange, which does its
            // own filtering; the before and after callbacks do nothing.
            final TextView view = ((TextView) hasViews.internalFindViewById(R.id.addressZip));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        AddressEditor_.this.onCepChange(view, s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });
            }
        }
        // init runs last, once every field is bound, because it uses loadAddressButton,
        // addressState and addressCountry.
        init();
    }

    @Override
    protected void atualizaEnderecoPeloCep(Address address) {
        // The UI-bound overrides defer the parent call to the main thread with no delay, so the
        // worker thread in consultaCep can call them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditor_.super .atualizaEnderecoPeloCep(address);
            }

        }, 0);

    }

    @Override
    public void showWaitDialog(int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditor_.super .showWaitDialog(message);
            }

        }, 0);

    }

    @Override
    void closeWaitDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditor_.super .closeWaitDialog();
            }

        }, 0);

    }

    @Override
    protected void consultaCep(final String cep) {
        // The lookup is queued on the background executor. Any exception that escapes is handed to
        // the default uncaught-exception handler rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressEditor_.super .consultaCep(cep);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    @Override
    void finishLoading() {
        // A 500 ms delay lets the text events from setCepWithoutQuery pass before loading becomes
        // false.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500, ""){


            @Override
            public void execute() {
                try {
                    AddressEditor_.super .finishLoading();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

}
