/*
 * A text field for dd/MM/yyyy dates. Keys are limited to digits and slashes. After each edit a
 * text watcher strips the text to at most eight digits, adds the slashes back, and flags a parse
 * error once the text is complete. getValue and setValue convert between the text and Date through
 * the shared static format. Partial text never gets an error flag, but getValue returns null for
 * it.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.UIHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateView extends TextInputEditText {
    /**
     * Shared by every instance and by callers through the public field; non-lenient mode makes
     * impossible dates such as 31/02/2024 fail to parse instead of rolling over.
     */
    public static final DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

    static {
        df.setLenient(false);
    }
    
    private Date minDate;
    private Date maxDate;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // date/time input type, digits and slashes only
        setInputType(InputType.TYPE_CLASS_DATETIME);
        KeyListener keyListener = DigitsKeyListener.getInstance("0123456789/");
        setKeyListener(keyListener);

        // validates date
        addTextChangedListener(new TextWatcher() {
            // Set while the watcher edits the Editable itself, because those edits fire
            // afterTextChanged again; the early return stops that recursion.
            private boolean editing = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                editing = true;
                try {
                    // Slashes are removed and added back on every change, so typing or deleting in
                    // the middle leaves them in fixed places.
                    UIHelper.removeNonNumbers(s);
                    UIHelper.trunc(s, 8);
                    // The insertion at 4 runs before the one at 2, so it is not shifted by the
                    // slash added at index 2. If insertAtPosition inserts at that index, 12032024
                    // becomes 1203/2024 and then 12/03/2024.
                    UIHelper.insertAtPosition(s, 4, "/");
                    UIHelper.insertAtPosition(s, 2, "/");
                } finally {
                    editing = false;
                }
                // valida
                boolean valid;
                try {
                    // Text shorter than ten characters, such as 12/03, skips parsing and counts as
                    // valid while the user is still typing.
                    if (s.length() >= 10) {
                        df.parse(s.toString());
                    }
                    valid = true;
                } catch (Exception ex) {
                    valid = false;
                }
                if (!valid) {
                    // The error is only set here, never cleared in this watcher.
                    UIHelper.setError(DateView.this, getContext().getString(R.string.invalid_date));
                }
            }
        });
    }

    public void setMaxDate(Date date) {
        this.maxDate = date;
    }

    /**
     * Returns null when the text does not parse, including empty or partly typed text.
     */
    public Date getValue() {
        try {
            return df.parse(this.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }

    public void setValue(Date date) {
        // A null date clears the field. The new text goes through the watcher too, which leaves an
        // already formatted date unchanged.
        setText(date == null ? "" : df.format(date));
    }
}
