/*
 * Subclass of FreightItemFobEditor that does at run time what its annotations declare. It inflates
 * the layout, binds the view fields, wires the save and cancel clicks, creates the ConsultaCnpj
 * bean, and moves consultaCnpj onto a background executor and setCheckFederalIdVisible onto the UI
 * thread. The constructor registers this object with its own notifier; inflation then fires
 * onViewChanged, which binds fields before calling init. Inflation from XML calls onFinishInflate
 * itself, while build calls it for instances made in code.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.ConsultaCnpj_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightItemFobEditor_
        extends FreightItemFobEditor
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate call from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightItemFobEditor_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FreightItemFobEditor build(Context context, AttributeSet attrs) {
        FreightItemFobEditor_ instance = new FreightItemFobEditor_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.freight_item_fob_editor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the registration below lands on it,
        // then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_
        );
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The lookup bean is created here, before any view exists, so consultaCnpj is already set
        // when init runs.
        consultaCnpj = new ConsultaCnpj_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        carrierFederalId = ((EditText) hasViews.internalFindViewById(R.id.fob_carrier_federal_id));
        carrierName = ((EditText) hasViews.internalFindViewById(R.id.fob_carrier_name));
        carrierPhone = ((EditText) hasViews.internalFindViewById(R.id.fob_carrier_phone));
        checkFederalId = ((ProgressBar) hasViews.internalFindViewById(R.id.check_federal_id));
        btnSave = ((Button) hasViews.internalFindViewById(R.id.btn_save_fob_info));
        // The cancel button has no field; it is looked up only to attach its click handler.
        View internalFindViewById = hasViews.internalFindViewById(R.id.cancel_edit_fob_action);
        if (btnSave != null) {
            btnSave.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FreightItemFobEditor_.this.onClick();
                        }

                    });
        }
        if (internalFindViewById != null) {
            internalFindViewById.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FreightItemFobEditor_.this.onCancelBtnClick();
                        }

                    });
        }
        // init runs after every field above is assigned, since it attaches listeners to
        // carrierFederalId and carrierPhone.
        init();
    }

    @Override
    public void setCheckFederalIdVisible(final int visible) {
        // Visibility changes go through UiThreadExecutor with no delay, so the background lookup
        // can call this.
        UiThreadExecutor.runTask(
                "", new Runnable() {
                    @Override
                    public void run() {
                        FreightItemFobEditor_.super.
                                setCheckFederalIdVisible(visible);
                    }

                }, 0);
    }

    @Override
    public void consultaCnpj(final String cnpj) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("consultaCnpj", 0, "") {

                    @Override
                    public void execute() {
                        // The superclass method already catches Exception, so this catch sees only
                        // what escapes it, and hands that to the default uncaught-exception
                        // handler.
                        try {
                            FreightItemFobEditor_.super.
                                    consultaCnpj(cnpj);
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().
                                    uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }

}
