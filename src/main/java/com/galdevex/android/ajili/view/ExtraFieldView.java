/*
 * One editor for a user-defined extra field, described by ExtraMetadata. setMetadata picks one of
 * three child widgets: a switch for BOOLEAN, a dropdown when options are given, or a text box
 * otherwise. It attaches pattern checks that put an error on the widget when the input does not
 * match. User edits call setValue with dispatch true, which notifies the listeners added through
 * addValueChangeHandler and then writes the value back into the widget. The three child widgets
 * are bound by the subclass that inflates extra_field, so setMetadata must follow inflation.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.Lists;
import com.galdevex.ajili.model.ExtraFieldType;
import com.galdevex.ajili.utils.ExtrasUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.ExtraMetadata;
import com.galdevex.android.ajili.util.UIHelper;

import java.util.List;
import java.util.regex.Pattern;

import java8.lang.Iterables;
import java8.util.function.Function;

public class ExtraFieldView extends LinearLayout {
    protected TextInputLayout textField;
    protected TextInputLayout optionsField;
    protected SwitchMaterial checkField;

    /**
     * Must be set before getValue, isValid or refresh are used, since they read its type, flags
     * and widget choice.
     */
    private ExtraMetadata metadata;
    /**
     * Kept as a string for every type: the switch stores "true" or "false", and the text and
     * option fields store their raw text.
     */
    private String value;
    private final List<Function<Object, Void>> listeners = Lists.newArrayList();
    /**
     * Whichever widget setMetadata chose; refresh, isValid and setReadonly act on it.
     */
    private TextView fieldView;
    private boolean isCheckBox;

    public ExtraFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMetadata(ExtraMetadata metadata) {
        this.metadata = metadata;
        // Calling equals on the type means a null type throws here.
        isCheckBox = metadata.getType().equals(ExtraFieldType.BOOLEAN);
        if (isCheckBox) {
            showCheckBox();
        } else if (!TextUtils.isEmpty(metadata.getOptions())){
            showOptions();
        } else {
            showTextField();
        }
    }

    private void showTextField() {
        fieldView = textField.getEditText();
        textField.setHint(metadata.getLabel());
        textField.setVisibility(VISIBLE);
        if (Boolean.TRUE.equals(metadata.getRequired())) {
            setPattern(fieldView, ".{1,}");
        }
        if (metadata.getType() == ExtraFieldType.INTEGER) {
            // Whole-string match: "42" passes, while "4.2" and an empty field get the metadata
            // description as their error.
            setPattern(fieldView, "(\\d+)");
        } else if (metadata.getType() == ExtraFieldType.DOUBLE) {
            // Accepts digits with commas and dots in any order, for example "1.234,5"; the text is
            // not parsed as a number here.
            setPattern(fieldView, "([\\d,\\.]+)");
        } else {
            setPattern(fieldView, null);
        }
        UIHelper.addHandler(metadata.getName(), fieldView, e -> {
            // A value that fails its pattern is not stored, so the stored value stays at the last
            // valid input.
            if (fieldView.getError() == null) {
                setValue(e.getText().toString(), true);
            }
            return null;
        });
    }

    private void showCheckBox() {
        fieldView = checkField;
        checkField.setHint(metadata.getLabel());
        checkField.setVisibility(VISIBLE);
        // Toggling stores String.valueOf(flag), and refresh turns it back with a case-insensitive
        // test for "true".
        checkField.setOnCheckedChangeListener((evt, flag) -> setValue(String.valueOf(flag), true));
    }

    private void showOptions() {
        fieldView = optionsField.getEditText();
        optionsField.setHint(metadata.getLabel());
        optionsField.setVisibility(VISIBLE);
        // Options arrive comma-separated, so "a,b" accepts "a", "b" or empty text.
        List<String> options = Lists.newArrayList(metadata.getOptions().split(","));
        UIHelper.setOptions(optionsField.getEditText(), options, null, v -> v, v -> setValue(v, true));
        StringBuilder pattern = new StringBuilder().append("(");
        // Pattern.quote makes options with regex characters such as "." or "(" match only
        // literally.
        Iterables.forEach(options, v -> pattern.append(Pattern.quote(v)).append("|"));
        pattern.append(")");
        setPattern(fieldView, pattern.toString());
    }

    private void setPattern(TextView element, String pattern) {
        element.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = element.getText().toString();
                // A null pattern accepts any text.
                if (pattern != null && !input.matches(pattern)) {
                    element.setError(metadata.getDescription());
                } else {
                    ((EditText)fieldView).setSelection(input.length());
                }
            }
        });
    }

    public ExtraMetadata getMetadata() {
        return metadata;
    }

    public String getValue() {
        // Empty text and null are both returned as null, so callers see one "no value" form.
        return TextUtils.isEmpty(value) ? null : value;
    }

    public void setValue(String value) {
        setValue(value, false);
    }

    /**
     * Equal values return early. This also ends the loop where refresh sets text, the text handler
     * calls setValue again with the same string, and nothing further happens. Listeners receive
     * the new value before this.value and the widget are updated.
     */
    public void setValue(String value, boolean dispatch) {
        if (ExtrasUtils.equalsObject(this.value, value)) {
            return;
        }
        if (dispatch) {
            Iterables.forEach(listeners, l -> l.apply(value));
        }
        this.value = value;
        refresh();
    }

    private void refresh() {
        if (isCheckBox) {
            checkField.setChecked("true".equalsIgnoreCase(value));
        } else {
            // The literal string "null", which String.valueOf produces from a null object, is
            // shown as an empty field.
            fieldView.setText(isNull(value) ? "" : value);
        }
    }

    private boolean isNull(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    public void addValueChangeHandler(Function<Object, Void> listener) {
        listeners.add(listener);
    }

    public boolean isValid() {
        // Valid means the widget has no error and, when the metadata marks the field required, the
        // stored value is not empty.
        return fieldView.getError() == null && (!metadata.getRequired() || !TextUtils.isEmpty(value));
    }

    /**
     * true makes the editor read-only. Every child widget is changed, not only the one in use, and
     * any shown errors are cleared.
     */
    public void setReadonly(boolean enabled) {
        makeReadonly(this, enabled);
        makeReadonly(fieldView, enabled);
        makeReadonly(checkField, enabled);
        makeReadonly(textField, enabled);
        makeReadonly(optionsField, enabled);
    }

    private void makeReadonly(View v, boolean enabled) {
        v.setFocusable(!enabled);
        v.setFocusableInTouchMode(!enabled);
        v.setClickable(!enabled);
        if (v instanceof EditText) {
            ((EditText) v).setError(null);
        }
    }
}
