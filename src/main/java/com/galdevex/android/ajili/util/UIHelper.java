/*
 * Wires live checks onto text fields: each check method registers a TextWatcher through addHandler
 * that, after every edit, runs a handler and sets its message, or null to clear it, as the field's
 * error. The numeric checks share parse, which accepts comma-decimal text, and an empty or
 * unparsable value raises no error. Static Editable helpers filter, insert and cut text,
 * setOptions turns a field into a dialog picker, and showInMap opens a geo: intent.
 */
package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galdevex.ajili.utils.Validators;
import com.galdevex.android.ajili.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Checks and formatting for form fields, and showing a place on a map.
 */
public class UIHelper {

    /**
     * Checks a field after each change: the error it returns (null when none) is shown on it.
     */
    public interface TextChangeHandler {
        String getError(TextView view);
    }

    /**
     * Errors appear only after the first edit, because the watcher fires on changes and nothing
     * runs the handler at registration; each call adds one more watcher to the view.
     */
    public static void addHandler(final TextView view, final TextChangeHandler handler) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                view.setError(handler.getError(view));
            }
        });
    }

    /**
     * As addHandler(view, handler), with the field tagged by its name.
     */
    public static void addHandler(String name, final TextView view, final TextChangeHandler handler) {
        view.setTag(name);
        addHandler(view, handler);
    }

    public static void checkPercentage(EditText view) {
        addHandler(view, v -> {
            Double value = parse(v);
            // Bounds are inclusive: 0 and 100 pass, while 100.5 or -1 fail.
            return value != null && (value < 0 || value > 100) ? v.getContext().getString(R.string.new_order_max_discount_error) : null;
        });
    }

    public static void checkCurrency(EditText view) {
        addHandler(view, v -> {
            Double value = parse(v);
            return value != null && value < 0 ? v.getContext().getString(R.string.request_fill_the_field, v.getHint()) : null;
        });
    }

    public static void checkCnpjCpf(EditText view) {
        addHandler(view, v -> {
            // Punctuation is stripped first, so 123.456.789-09 is checked as its 11 digits.
            String digits = v.getText().toString().replaceAll("\\D", "");
            // An empty field passes; 11 digits go to the CPF check, 14 to the CNPJ check, and any
            // other count fails.
            boolean valid = digits.isEmpty() || (digits.length() == 11 ? Validators.checkCPF(digits) : digits.length() == 14 && Validators.checkCNPJ(digits));
            return valid ? null : v.getContext().getString(R.string.new_client_federal_id);
        });
    }

    public static void checkMandatory(TextView... views) {
        for (TextView view : views) {
            addHandler(view, v -> TextUtils.isEmpty(v.getText()) ? v.getContext().getString(R.string.request_fill_the_field, v.getHint()) : null);
        }
    }

    public static void checkLength(final int maxLength, TextView view) {
        addHandler(view, v -> v.length() > maxLength ? v.getContext().getString(R.string.new_contact_field_validation_invalid_size, v.getHint()) : null);
    }

    private static Double parse(TextView v) {
        String raw = v.getText().toString();
        // With a comma present, dots count as thousand separators and the comma as the decimal
        // point, so 1.234,50 becomes 1234.50; everything but digits, dots and minus signs is then
        // dropped, so R$ 12.50 gives 12.50.
        String text = (raw.indexOf(',') >= 0 ? raw.replace(".", "").replace(',', '.') : raw).replaceAll("[^\\d.\\-]", "");
        try {
            // Leftovers such as a lone minus or two dots make valueOf throw, which counts as no
            // value.
            return text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void removeNonNumbers(Editable editable) {
        // Walking from the end keeps the indices still to visit in place after each delete.
        for (int i = editable.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(editable.charAt(i))) {
                editable.delete(i, i + 1);
            }
        }
    }

    /**
     * Inserts text at a position inside the text; a position at or past its end inserts nothing.
     */
    public static void insertAtPosition(Editable editable, int position, String text) {
        // Position 0 inserts nothing either, so text is never added at the start.
        if (position > 0 && position < editable.length()) {
            editable.insert(position, text);
        }
    }

    public static void trunc(Editable editable, int maxLength) {
        if (editable.length() > maxLength) {
            editable.delete(maxLength, editable.length());
        }
    }

    public static void setError(TextView view, String error) {
        view.setError(error);
    }

    /**
     * Makes the field a choice among options: a tap opens the list, and the one picked is shown
     * and handed to onSelect.
     */
    public static <T> void setOptions(final EditText field, final List<T> options, T selected,
                                      final Function<T, String> label, final Consumer<T> onSelect) {
        field.setFocusable(false);
        field.setText(selected == null ? null : label.apply(selected));
        // Labels are computed once here, and which indexes both labels and options, so the options
        // list must keep its order and size afterward.
        final List<String> labels = new ArrayList<>();
        for (T option : options) {
            labels.add(label.apply(option));
        }
        field.setOnClickListener(v -> new AlertDialog.Builder(field.getContext())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    field.setText(labels.get(which));
                    onSelect.accept(options.get(which));
                })
                .show());
    }

    /**
     * Opens the map app at the coordinates, or at the address when there are none.
     */
    public static void showInMap(Activity activity, String address, String latitude, String longitude, String name) {
        // Only latitude is checked: empty, the text null or 0.0 all mean no position, and the
        // address is searched instead.
        boolean hasPosition = !TextUtils.isEmpty(latitude) && !"null".equals(latitude) && !"0.0".equals(latitude);
        String query = hasPosition ? latitude + "," + longitude + "(" + name + ")" : address;
        // With a position the URI is geo:lat,lng?q=lat,lng(name); without one it is geo:0,0?q=
        // followed by the encoded address.
        Uri uri = Uri.parse("geo:" + (hasPosition ? latitude + "," + longitude : "0,0") + "?q=" + Uri.encode(query));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // When no app handles the geo: URI, a long toast is shown instead.
            Toast.makeText(activity, R.string.dialog_msg_install_google_maps, Toast.LENGTH_LONG).show();
        }
    }
}
