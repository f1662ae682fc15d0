/*
 * Dialog that lets the user type a freight amount, reformats it as currency while typing, and
 * hands the amount to an OrderEditActivity host on OK. The text field and starting amount must be
 * set before init(). init() shows the amount first and only then attaches the watcher, so that
 * first text is not parsed again. The watcher writes orderFreightValue and OK reads it.
 */
package com.galdevex.android.ajili;

import android.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.util.UIHelper;

import java.text.NumberFormat;

public class OrderFreightValueEditor extends DialogFragment {

    private static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    EditText etFreightValue;

    Double orderFreightValue;

    /**
     * Guards the watcher against itself: editing the Editable and calling setText both fire
     * afterTextChanged again, and those nested calls must return at once.
     */
    private boolean editing= false;

    public void init(){
        updateViews();
        addViewsListeners();
    }

    private void addViewsListeners() {

        etFreightValue.addTextChangedListener(new TextWatcher() {

            // Holds the text last written by the watcher; when afterTextChanged sees that same
            // text it does nothing, so the reformatted value is not processed a second time.
            private String previousValue = " ";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!editing && !previousValue.equals( etFreightValue.getText().toString())) {

                    editing = true;

                    try {

                        String valueInNotCurrencyFormat = etFreightValue.getText().toString();

                        // Typed digits are read as cents and shown again in currency format
                        try {
                            UIHelper.removeNonNumbers(editable);
                            UIHelper.insertAtPosition(editable, editable.toString().length() - 2, ",");
                            // Commas are stripped and the number divided by 100, so "12,34"
                            // becomes 1234 and then 12.34; empty text gives 0.
                            orderFreightValue = TextUtils.isEmpty(editable.toString()) ? 0d : Double.parseDouble(editable.toString().replace(",", "")) / 100d;
                        } catch (Exception e) {

                            // Reached when any step above throws; the raw text is then read as a
                            // plain number, and if that also fails orderFreightValue keeps its
                            // earlier value.
                            try {
                                orderFreightValue = Double.parseDouble(valueInNotCurrencyFormat);
                            } catch (Exception e2) {
                                Log.e("discount", "Parser do orderValueWithDiscount", e2);
                            }

                        }

                        etFreightValue.setText(orderFreightValue != null ? currencyFormat.format(orderFreightValue) : "");
                        // The cursor is placed at the end so the next typed digit is appended to
                        // the amount.
                        etFreightValue.setSelection(etFreightValue.getText().length());
                        previousValue = etFreightValue.getText().toString();

                    } catch (Exception e) {
                        Log.e("discount", "etOrderValueWithDiscount", e);
                    } finally {
                        editing = false;
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

    }

    public void onOkClick() {
        applyFreightValue();
        dismiss();
    }

    private void applyFreightValue() {
        Log.i("applyDiscount", "freightValue = " + orderFreightValue);

        // If the host is not an OrderEditActivity the amount is dropped, though onOkClick still
        // dismisses the dialog.
        if (getActivity() != null && getActivity() instanceof OrderEditActivity)
            ((OrderEditActivity) getActivity()).onApplyFreightClick(orderFreightValue);
    }

    private void updateViews() {

        // A null amount is shown as zero in currency format; the field itself stays null.
        this.etFreightValue.setText(currencyFormat.format(orderFreightValue == null ? 0d : orderFreightValue));

    }
}
