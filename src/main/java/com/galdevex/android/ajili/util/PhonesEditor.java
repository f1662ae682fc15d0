/*
 * Edits a list of PhoneNumber entries as rows of tag and number fields, adding a blank row at the
 * end whenever the last row gets a number. The phones list and the child views of phonesList are
 * kept index-aligned: addPhone inserts a view at a position, and its caller places the matching
 * entry there. phonesList must be assigned before init or setText runs; PhonesEditor_ does this
 * after inflating. Each edit writes into its row's PhoneNumber and calls fireOnChange, which
 * passes the live list to listeners, and getText serializes that list through PhoneUtils.format.
 */
package com.galdevex.android.ajili.util;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;

import java.util.ArrayList;
import java.util.List;

public class PhonesEditor extends LinearLayout {

	/**
	 * Index-aligned with the child views of phonesList. The last entry is normally the blank row
	 * waiting for input.
	 */
	private List<PhoneUtils.PhoneNumber> phones = new ArrayList<PhoneUtils.PhoneNumber>(1);

	/**
	 * Not set by the constructor; PhonesEditor_ assigns it before init runs.
	 */
	LinearLayout phonesList;

	/**
	 * Holds the last value passed to setText, so setting the same string again sends no
	 * notification. A null value always notifies.
	 */
	private String previous;

	private List<OnPhonesChangeListener> listeners;

	public PhonesEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void init() {
		addNewPhone();
	}

    private void addNewPhone() {
        PhoneUtils.PhoneNumber pn = new PhoneUtils.PhoneNumber();
        // The view is inserted at the index the entry is about to take, which keeps the views and
        // the list aligned.
        addPhone(phones.size(), pn);
        phones.add(pn);
    }

    public void setText(String value) {
		phonesList.removeAllViews();
		
		// Each parsed entry gets a row, and one blank row is then appended, so even a null or
		// empty value leaves one empty field.
		phones = PhoneUtils.parse(value);
		for (int i = 0; i < phones.size(); i++) {
			addPhone(i, phones.get(i));
		}
        addNewPhone();

		if (value == null || !value.equals(previous)) {
			previous = value;
			fireOnChange();
		}
    }

	/**
	 * Runs after every edit: listeners see the list first, then a blank row is appended if the
	 * list is empty or its last entry has a number. For example, typing the first digit into the
	 * trailing row adds a new blank row, and deleting the only row leaves one blank row.
	 */
	private void fireOnChange() {
		if (listeners != null) {
			for (OnPhonesChangeListener listener : listeners) {
				listener.onChange(phones);
			}
		}
        if (phones.isEmpty()) {
            addNewPhone();
            return;
        }
        PhoneUtils.PhoneNumber pn = phones.get(phones.size() - 1);
        if ((pn != null) && !TextUtils.isEmpty(pn.number)) {
            addNewPhone();
            return;
        }
	}

	private void addPhone(final int index, final PhoneUtils.PhoneNumber pn) {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.phone_editor, null);
		
		final AppCompatAutoCompleteTextView tagEdit = (AppCompatAutoCompleteTextView) view.findViewById(R.id.phoneTag);
		tagEdit.setVisibility(View.VISIBLE);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, PhoneUtils.TAGS);
        tagEdit.setAdapter(adapter);
		// Only picking a suggestion stores a tag; text typed into the tag field without a pick is
		// not written to the entry.
		tagEdit.setOnItemClickListener((adapterView, view1, index1, l) -> {
			pn.tag = adapter.getItem(index1);
			fireOnChange();
		});
        tagEdit.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                adapter.notifyDataSetChanged();
            }
        });

		phonesList.addView(view, index);

		final View deleteButton = view.findViewById(R.id.deleteButton);
		// Hidden while the entry's number is empty, so the blank trailing row cannot be deleted
		// until something is typed.
		deleteButton.setVisibility(TextUtils.isEmpty(pn.number) ? GONE : VISIBLE);
		deleteButton.setOnClickListener(v -> {
			// The position is looked up at click time because earlier deletions shift indexes,
			// which would make the captured index stale.
			int i = phonesList.indexOfChild(view);
			phones.remove(i);
			phonesList.removeViewAt(i);
			fireOnChange();
		});
		
		final TextView tvNumber = (TextView) view.findViewById(R.id.phoneNumber);
		// The formatting watcher is attached before setText, and the change watcher after it, so
		// filling the row does not fire a change.
		tvNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		tvNumber.setText(pn.number);
		tvNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			@Override
			public void afterTextChanged(final Editable s) {
				// Fires on each keystroke and stores the displayed, formatted text, so saved
				// numbers may contain separators.
				pn.number = tvNumber.getText().toString();
				deleteButton.setVisibility(View.VISIBLE);
				fireOnChange();
			}
		});
	}

	/**
	 * Blank rows are dropped by format, which returns null when the list is empty.
	 */
	public String getText() {
		return PhoneUtils.format(phones);
	}

	public void addOnChangeListener(OnPhonesChangeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<OnPhonesChangeListener>(1);
		}
		listeners.add(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Listeners are cleared on detach, so they must be added again if the view is reattached.
		if (listeners != null) {
			listeners.clear();
		}
	}

	public interface OnPhonesChangeListener {
		public void onChange(List<PhoneUtils.PhoneNumber> phoneList);
	}
}
