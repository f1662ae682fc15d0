/*
 * Edits a postal address in a form of text fields. When the CEP field holds eight valid digits, it
 * looks the CEP up on a worker thread and fills street, district, city, state and country from the
 * reply. Control runs from a text change to onCepChange, then showWaitDialog and consultaCep on a
 * worker, then atualizaEnderecoPeloCep on the UI thread, then closeWaitDialog. lastCep,
 * waitingResponse and loading are shared by these steps: they drop repeated or superseded lookups,
 * let a cancelled dialog discard its reply, and mute lookups while code writes the CEP field. init
 * needs the child views already bound.
 */
package com.galdevex.android.ajili.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.ajili.utils.Validators;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.ConsultaCep;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.UIHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint("ViewConstructor")
@EViewGroup(R.layout.address_editor)
public class AddressEditor extends RelativeLayout {

    /**
     * Digits of the CEP last queried or last written by code. It is volatile because consultaCep
     * reads it on a worker thread to tell whether its reply is still current.
     */
    private volatile String lastCep = null;
    /**
     * Set true when a request starts and false when the user cancels the wait dialog, so a reply
     * that arrives after a cancel is dropped.
     */
    private boolean waitingResponse = false;
    /**
     * Two-letter codes of the 26 Brazilian federative units, offered as completions in the state
     * field.
     */
    public static final List<String> ufs = Arrays.asList("AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RS", "SC", "SE", "SP", "TO");
    @ViewById
    EditText addressZip;
    @ViewById
    EditText addressStreet;
    @ViewById
    EditText addressNumber;
    @ViewById
    EditText addressComplement;
    @ViewById
    EditText addressDistrict;
    @ViewById
    EditText addressCity;
    @ViewById
    AppCompatAutoCompleteTextView addressState;
    @ViewById
    AppCompatAutoCompleteTextView addressCountry;
    @ViewById
    AppCompatImageView loadAddressButton;
    private ProgressDialog waitDialog;
    /**
     * Starts true so that text events fired while the form is first populated start no lookup;
     * finishLoading clears it after a delay.
     */
    private boolean loading = true;


    public AddressEditor(final Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * The location button stays hidden until a listener is set. The last step schedules loading to
     * clear, which is what enables CEP lookups.
     */
    protected void init() {
        this.loadAddressButton.setVisibility(GONE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, ufs);
        this.addressState.setAdapter(adapter);
        this.setupCountryField();
        this.finishLoading();
    }

    public void setLoadLocationClickListener(final OnClickListener listener) {
        this.loadAddressButton.setOnClickListener(listener);
        this.loadAddressButton.setVisibility(VISIBLE);
    }

    @TextChange(R.id.addressZip)
    public void onCepChange(final TextView view, final CharSequence texto) {
        // Only digits are kept, so a masked value such as 12345-678 becomes 12345678 and passes
        // the length check.
        final String cep = TextUtils.removeNonDigits(texto.toString());
        // Fewer than eight digits means the user is still typing.
        if (cep.length() < 8) {
            return;
        }
        if (!Validators.checkZip(cep)) {
            return;
        }
        // The same digits as the last query, or as a value set by code, start no new request; this
        // covers the field being rewritten with the zip from a reply.
        if (cep.equals(this.lastCep)) {
            return;
        }
        if (this.loading) {
            return; // TextChange chamado durante o preenchimento do campo, ignoramos
        }
        Log.d("CEP", "VOU CONSULTAR CEP " + cep + " E O ULTIMO ERA " + this.lastCep);
        // Recorded before the request so that a reply for an older CEP can be recognised and
        // discarded.
        this.lastCep = cep;
        this.showWaitDialog(R.string.loading_zip);
        this.consultaCep(cep);
    }

    @Background
    protected void consultaCep(final String cep) {
        try {
            // Reset for each request; cancelling the dialog before the reply arrives sets it back
            // to false.
            this.waitingResponse = true;
            final Address address = ConsultaCep.consultaCEP(cep);
            // Drops the reply if the dialog was cancelled or another CEP was entered meanwhile.
            // For example, a reply for 12345678 that arrives after 87654321 was typed is ignored.
            if (!this.waitingResponse || !cep.equals(this.lastCep)) {
                return;
            }
            // No result, or a result without a zip, leaves the fields untouched; the finally block
            // still closes the dialog.
            if (address == null || address.getZip() == null) {
                return;
            }
            this.atualizaEnderecoPeloCep(address);
        } catch (final Exception e) {
            // A toast has to be shown on the UI thread, hence post.
            this.post(() -> Toast.makeText(this.getContext(), "Falha na consulta ao CEP", Toast.LENGTH_LONG).show());
        } finally {
            // Runs on every path (filled, empty, cancelled, failed), so the spinner never stays
            // up. A lookup superseded by a newer CEP leaves the newer dialog open.
            if (cep.equals(this.lastCep)) {
                this.closeWaitDialog();
            }
        }
    }

    @UiThread
    protected void atualizaEnderecoPeloCep(final Address address) {
        try {
            // Goes through setCepWithoutQuery so that writing the returned zip into the field does
            // not start another lookup.
            this.setCepWithoutQuery(address.getZip());
            this.addressStreet.setText(this.toUpper(address.getStreet()));
            this.addressDistrict.setText(this.toUpper(address.getDistrict()));
            this.addressCity.setText(this.toUpper(address.getCity()));
            this.addressState.setText(this.toUpper(address.getState()));
            this.addressCountry.setText(this.toUpper(address.getCountry()));
            // Focus goes to street when the reply has none, so the user can type it; otherwise it
            // goes to number, which a lookup never fills.
            final EditText field = TextUtils.isEmpty(address.getStreet()) ? this.addressStreet : this.addressNumber;
            field.requestFocus();
            field.selectAll();
        } finally {
            // Also closed from consultaCep; closeWaitDialog nulls the reference, so a second call
            // does nothing.
            this.closeWaitDialog();
        }
    }

    private String toUpper(final String string) {
        // The text is normalized by TextUtils.normalize, then upper-cased in the default locale;
        // null passes through as null.
        return string == null ? null : TextUtils.normalize(string).toUpperCase();
    }

    @UiThread
    public void showWaitDialog(final int message) {
        final ProgressDialog dialog = new ProgressDialog(this.getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(this.getContext().getString(message));
        dialog.setIndeterminate(true);
        // Touching outside cancels the dialog, and the cancel listener clears waitingResponse so
        // the pending reply is ignored.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(d -> this.waitingResponse = false);
        dialog.show();
        this.waitDialog = dialog;
    }

    @UiThread
    void closeWaitDialog() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }
    }

    /**
     * Fills every field from a stored address without querying its CEP; a null address leaves the
     * form as it is.
     */
    public void setValue(final Address address) {
        if (address == null) {
            return;
        }
        this.setCepWithoutQuery(address.getZip());
        this.addressStreet.setText(this.toUpper(address.getStreet()));
        this.addressNumber.setText(this.toUpper(address.getNumber()));
        this.addressComplement.setText(this.toUpper(address.getComplement()));
        this.addressDistrict.setText(this.toUpper(address.getDistrict()));
        this.addressCity.setText(this.toUpper(address.getCity()));
        this.addressState.setText(this.toUpper(address.getState()));
        this.addressCountry.setText(this.toUpper(address.getCountry()));
    }

    void setCepWithoutQuery(final String cep) {
        // loading is set before setText so that onCepChange ignores the resulting text event.
        // lastCep is set as well, so a later event with the same digits is skipped.
        this.loading = true;
        this.lastCep = TextUtils.removeNonDigits(cep);
        this.addressZip.setText(cep);
        // Clears loading 500 ms later on a worker thread, after the text events caused by setText
        // have fired.
        this.finishLoading();
    }

    @Background(delay = 500)
    void finishLoading() {
        this.loading = false;
    }

    public Address getValue() {
        final Address address = new Address();
        // The zip is returned as digits only, whatever mask the field shows.
        address.setZip(TextUtils.removeNonDigits(this.addressZip.getText().toString()));
        address.setStreet(this.addressStreet.getText().toString());
        address.setNumber(this.addressNumber.getText().toString());
        address.setComplement(this.addressComplement.getText().toString());
        address.setDistrict(this.addressDistrict.getText().toString());
        address.setCity(this.addressCity.getText().toString());
        address.setState(this.addressState.getText().toString());
        return address;
    }

    public void validate() {
        // Required fields are checked first, then the maximum lengths, for example at most 6
        // characters for the number and 2 for the state code.
        UIHelper.checkMandatory(this.addressZip, this.addressStreet, this.addressNumber, this.addressDistrict, this.addressCity, this.addressState);
        UIHelper.checkLength(128, this.addressStreet);
        UIHelper.checkLength(6, this.addressNumber);
        UIHelper.checkLength(30, this.addressComplement);
        UIHelper.checkLength(45, this.addressDistrict);
        UIHelper.checkLength(50, this.addressCity);
        UIHelper.checkLength(2, this.addressState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("ConstantConditions")
    private void setupCountryField() {
        // The list is built from all available locales, keeping each non-empty country name once,
        // in the device language and sorted. The validator below captures it.
        final List<String> countries = new ArrayList<>();
        final Locale locales[] = Locale.getAvailableLocales();
        for (final Locale locale : locales) {
            final String countryName = locale.getDisplayCountry();
            if (!TextUtils.isEmpty(countryName) && !countries.contains(countryName)) {
                countries.add(countryName);
            }
        }
        Collections.sort(countries);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), android.R.layout.simple_dropdown_item_1line, countries);
        this.addressCountry.setAdapter(adapter);
        // The second argument true lets the default country name filter the completions.
        this.addressCountry.setText(Locale.getDefault().getDisplayCountry(), true);
        this.addressCountry.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(final CharSequence text) {
                // Only an exact, case-sensitive match with a listed name counts as valid.
                return countries.contains(text.toString());
            }

            @Override
            public CharSequence fixText(final CharSequence invalidText) {
                // Prefix match on the whole text
                for (final String country : countries) {
                    // The first pass uses the whole typed text as a prefix. Because the list is
                    // sorted, the alphabetically first matching name wins.
                    if (country.startsWith(invalidText.toString())) {
                        return country;
                    }
                }
                // Prefix match on the first three characters
                final String string = invalidText.subSequence(0, Math.min(invalidText.length(), 3)).toString();
                for (final String country : countries) {
                    if (country.startsWith(string)) {
                        return country;
                    }
                }
                // With no match, an error dialog is shown and the field falls back to the default
                // locale's country; the cast needs the view's context to be an Activity.
                DialogHelper.showErrorDialog((Activity) AddressEditor.this.getContext(), AddressEditor.this.getResources().getString(R.string.new_client_field_validation_invalid_country));
                return Locale.getDefault().getDisplayCountry();
            }
        });

        // The dropdown opens on focus and validation runs on blur, so fixText runs whenever the
        // user leaves the field.
        this.addressCountry.setOnFocusChangeListener((v, gainFocus) -> {
            if (gainFocus) {
                this.addressCountry.showDropDown();
            } else {
                this.addressCountry.performValidation();
            }
        });
        this.addressCountry.setOnClickListener(v -> this.addressCountry.showDropDown());
    }
}
