/*
 * Each tap rebuilds the labels from the current items through labelReader and opens a list dialog;
 * choosing a row writes its label into the field and, if a listener is set, passes it the item and
 * its index in the items list.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.galdevex.android.ajili.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A field whose value is chosen from a list that a tap opens.
 */
public class ClickToSelectEditText<T> extends AppCompatEditText {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item, int position);
    }

    private List<T> items = new ArrayList<>();
    /**
     * Defaults to String.valueOf, so a null item shows as null.
     */
    private Function<T, String> labelReader = String::valueOf;
    private int confirmButtonStringId = R.string.ok;
    private OnItemSelectedListener<T> onItemSelectedListener;

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setOnClickListener(v -> showList());
    }

    private void showList() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = labelReader.apply(items.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> {
                    setText(labels[which]);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(items.get(which), which);
                    }
                })
                .setNegativeButton(confirmButtonStringId, null)
                .show();
    }

    public void setItems(List<T> items) {
        // The list is stored as given, so changes made to it later show at the next tap.
        this.items = items;
    }

    public void setLabelReader(Function<T, String> labelReader) {
        this.labelReader = labelReader;
    }

    public void setConfirmButtonStringId(int confirmButtonStringId) {
        this.confirmButtonStringId = confirmButtonStringId;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
