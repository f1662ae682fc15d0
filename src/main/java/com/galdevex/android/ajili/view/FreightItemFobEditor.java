/*
 * Edits the carrier of a pickup (FOB) freight through name, federal id and phone fields, with save
 * and cancel buttons that report to an OnFreightChangeListener. The federal id is masked and
 * checked when its field loses focus; only a valid CNPJ enables save and starts a remote lookup,
 * which runs off the main thread and flags an unknown CNPJ on the field. The phone is masked as it
 * is typed. setValue must come before a save, since getValue writes the fields into that same
 * Freight, and the listener must be set before either button is pressed.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.utils.Mask;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.ConsultaCnpj;
import com.galdevex.android.ajili.util.UIHelper;
import com.galdevex.android.ajili.util.Validators;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.freight_item_fob_editor)
public class FreightItemFobEditor extends RelativeLayout {

    @ViewById(R.id.fob_carrier_federal_id)
    EditText carrierFederalId;

    @ViewById(R.id.fob_carrier_name)
    EditText carrierName;

    @ViewById(R.id.fob_carrier_phone)
    EditText carrierPhone;

    @ViewById
    ProgressBar checkFederalId;

    @Bean
    ConsultaCnpj consultaCnpj;

    @ViewById(R.id.btn_save_fob_info)
    Button btnSave;

    private FreightPicker.OnFreightChangeListener listener;

    private Freight value;

    private String unformattedFederalId;

    public FreightItemFobEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init() {
        UIHelper.checkCnpjCpf(carrierFederalId);

        // Validation runs only on focus loss; gaining focus returns without touching the text.
        carrierFederalId.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                return;
            }

            setFederalIdValue();
        });

        carrierPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String val = s.toString();

                // Text under 11 characters is left as typed. setText below re-enters this method,
                // and the before == count test returns when the new text has the same length as
                // the text it replaced.
                if (val.length() < 11 || before == count) {
                    return;
                }

                final String formatedVal = Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER, val);
                carrierPhone.setText(formatedVal);
                carrierPhone.setSelection(carrierPhone.getText().length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Click(R.id.btn_save_fob_info)
    public void onClick() {
        callListener(getValue());
    }

    @Click(R.id.cancel_edit_fob_action)
    public void onCancelBtnClick() {
        // A null freight is what the listener receives on cancel.
        callListener(null);
    }

    private void callListener(Freight freight) {
        if (listener == null) {
            // Thrown when no listener was set, for save and cancel alike.
            throw new IllegalStateException("Nenhum listener definido.");
        }

        listener.onFreightChanged(freight);
    }

    /**
     * Writes the current field text into the held Freight and marks it as pickup, returning that
     * same instance rather than a copy.
     */
    public Freight getValue() {
        value.setCarrierName(carrierName.getText().toString());
        value.setCarrierFederalId(carrierFederalId.getText().toString());
        value.setCarrierPhone(carrierPhone.getText().toString());
        value.setPickup(true);
        return value;
    }

    public void setValue(Freight value) {
        this.value = value;
    }

    private void setFederalIdValue() {
        unformattedFederalId = carrierFederalId.getText().toString();
        String value = Mask.apply(Mask.MaskType.MASK_BRAZILIAN_LEGAL_ID, unformattedFederalId);
        carrierFederalId.setText(value);

        final boolean isValidCPF = Validators.checkCPF(value);

        // CNPJ is tried only when the text is not a valid CPF, so the two flags are never both
        // true.
        final boolean isValidCNPJ = ! isValidCPF && Validators.checkCNPJ(value);

        // Save is enabled only by a valid CNPJ; a CPF, an invalid value or empty text disables it.
        btnSave.setEnabled(isValidCNPJ);

        // A valid CPF is refused with the invalid-CNPJ message.
        if (isValidCPF) {
            carrierFederalId.setError(getContext().getString(R.string.invalid_cnpj));
        } else if (isValidCNPJ) {
            consultaCnpj(value);
        } else if (! TextUtils.isEmpty(value)) {
            carrierFederalId.setError(getContext().getString(R.string.new_client_federal_id));
        }
    }

    @Background
    public void consultaCnpj(String cnpj) {
        setCheckFederalIdVisible(View.VISIBLE);

        try {
            // Only the digits are sent; a null reply marks the CNPJ as invalid, posted to the
            // field because this runs off the main thread.
            if (consultaCnpj.consultaCnpj(com.galdevex.ajili.utils.TextUtils.removeNonDigits(cnpj)) == null) {
                final String error = getContext().getString(R.string.invalid_cnpj);
                carrierFederalId.post(() -> carrierFederalId.setError(error));
            }
        } catch (Exception e) {
            // Lookup failures are only logged and leave no error on the field; the finally hides
            // the progress bar either way.
            Log.e("consultaCnpj", "Falha ao consultar o CNPJ " + cnpj, e);
        } finally {
            setCheckFederalIdVisible(GONE);
        }
    }

    public void setOnFreightChangeListener(FreightPicker.OnFreightChangeListener listener) {
        this.listener = listener;
    }

    @UiThread
    public void setCheckFederalIdVisible(int visible) {
        checkFederalId.setVisibility(visible);
    }
}
