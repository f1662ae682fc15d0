/*
 * Base screen for entering a contact's details for one client. After the views are bound,
 * afterViews sets the screen title and the client id on the shared contact. newContactAction reads
 * the form fields, checks them in a fixed order and stops at the first failure with an error
 * dialog. When every check passes, it copies the values into the contact and hands it to the
 * subclass through performAction. didDismissDialog returns the contact's name and id to the
 * calling screen and closes it.
 */
package com.galdevex.android.ajili;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.PhonesEditor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class ContactActivity extends MyActivity {


	/**
	 * Client the contact belongs to; afterViews copies it into the contact.
	 */
	Integer clientId;
	
	String clientName;

    /**
     * Built once when the class loads, from a pattern held in the app's string resources, so the
     * application context must already exist by then.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext()
            .getString(R.string.date_format));

	
	/**
	 * Shared by the validation, the subclass's performAction and the result sent back in
	 * didDismissDialog.
	 */
	protected Contact contact = new Contact();
	
	/**
	 * Must run before newContactAction so the contact already carries the client id when
	 * performAction sees it.
	 */
	public void afterViews() {
		setTitle(clientName);
		contact.setClientId(clientId);
	}
	
	
	/**
	 * Of the fields, only the name must be non-empty, and the birthday is stored as typed with no
	 * checks.
	 */
	public void newContactAction() {
		String 
			name = getTVText(R.id.name).trim(),
			title = getTVText(R.id.title).trim(),
			email = getTVText(R.id.email).trim(),
			phone = getPhonesEditorText(R.id.phones),
            birthday = getTVText(R.id.birthday).trim();
		
		
		if (hasEmpty(name)) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_empty_name));
			return;
		}
		
		
		// Values containing '#' or '|' are rejected, field by field in form order.
		if (hasSpecial(name)) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_character, getString(R.string.new_contact_field_name)));
			return;
		}
		if (hasSpecial(title)) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_character, getString(R.string.new_contact_field_title)));
			return;
		}
		if (hasSpecial(email)) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_character, getString(R.string.new_contact_field_email)));
			return;
		}
		if (hasSpecial(phone)) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_character, getString(R.string.new_contact_field_phone)));
			return;
		}
		
		
		// The limits are exclusive: a 255-character name passes, 256 fails; the phone allows up to
		// 44 characters.
		if (name.length() >= 256) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_size, getString(R.string.new_contact_field_name), 256));
			return;
		}
		if (title.length() >= 256) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_size, getString(R.string.new_contact_field_title), 256));
			return;
		}
		if (email.length() >= 256) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_size, getString(R.string.new_contact_field_email), 256));
			return;
		}
		if (phone.length() >= 45) {
			DialogHelper.showErrorDialog(this, getString(R.string.new_contact_field_validation_invalid_size, getString(R.string.new_contact_field_phone), 45));
			return;
		}
		
		
		contact.setName(name);
		contact.setTitle(title);
		contact.setEmail(email);
		contact.setPhone(phone);
        contact.setBirthday(birthday);
		
		performAction();
		
		
	}
	
    /**
     * The picker opens on today's date. Calendar months are zero-based on both sides, so month
     * values pass straight through without adjustment.
     */
    public boolean onBirthdayTouch(final View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog d = new DatePickerDialog(this, (datePicker, year1, month1, day1) -> {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year1);
                cal.set(Calendar.MONTH, month1);
                cal.set(Calendar.DAY_OF_MONTH, day1);

                ((EditText) view).setText(df.format(cal.getTime()));
            }, year, month, day);
            d.show();
        }
        // Returning false leaves the touch unconsumed, so the field still gets its normal
        // handling.
        return false;
    }

	protected String getTVText(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}
	
	private boolean hasEmpty(String... values) {
		for (String v : values) 
			if (v.length() == 0) return true;
		return false;
	}
	
	protected String getPhonesEditorText(int id) {
		String out = ((PhonesEditor)findViewById(id)).getText();
		// A null from the editor becomes an empty string, so the later length checks never meet
		// null.
		return out == null ? "" : out.trim();
	}
	private boolean hasSpecial(String value) {
		if (value == null) return false;
		if (value.length() == 0) return false;
		// True if either separator character appears anywhere, e.g. "a|b" or "#1".
		return (value.indexOf("#") != -1 || value.indexOf("|") != -1);
	}
	
	public abstract void performAction();
	
	@Override
	public void didDismissDialog(DialogHelper.DialogButton byOption) {
		// Copies the name and id into the launching intent and returns it with RESULT_OK, then
		// closes the screen.
		getIntent().putExtra("contactName", contact.getName());
		getIntent().putExtra("contactId", contact.getId());
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
