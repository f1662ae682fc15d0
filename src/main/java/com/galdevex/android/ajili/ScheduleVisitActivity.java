/*
 * Collects a client, contact, date, time and notes for a visit and schedules it with the server,
 * falling back to offline queueing. afterViews loads the client from the launch extras and the
 * database, onResume and onContactAdded rebuild the contact picker, and the date and time pickers
 * fill their fields. confirm validates the form and asks for confirmation, then didDismissDialog
 * sends the visit. serverResponse stores the visit under the server's id, hands errors to
 * ServerErrorHandler, or calls proceedOffline to queue it. The view fields must be bound before
 * afterViews runs.
 */
package com.galdevex.android.ajili;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.task.AddContactInternetTask;
import com.galdevex.android.ajili.task.ScheduleVisitInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.view.ClickToSelectEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleVisitActivity extends MyActivity {

	/**
	 * This request code is passed to finishActivity after a visit is stored, closing any child
	 * screen started with it.
	 */
	public static final int REQUEST_CREATE_VISIT = 100;
    /**
     * Request codes for the client picker and the new-contact screen; subclasses route
     * onActivityResult by them.
     */
    public static final int ACTIVITY_FOR_RESULT_CLIENT = 0;
    protected static final int ACTIVITY_FOR_RESULT_CONTACT = 1;

    /**
     * The formats come from string resources and are built once, when the class loads, so
     * AjiliAndroid's context must exist by then. All instances share them.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(
			AjiliAndroid.getContext().getString(R.string.date_format));
	private static final SimpleDateFormat tf = new SimpleDateFormat(
			AjiliAndroid.getContext().getString(R.string.time_format));
	private static final SimpleDateFormat dtf = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm");
	
	Client client;
	String clientName;
	String clientAddress;
    String clientCorporateName;
	/**
	 * -1 means no client has been chosen. confirm rejects any negative id, and refreshContacts
	 * skips loading when the id is -1.
	 */
	protected int clientId = -1;

	private boolean error = false;
	
	TextView title;
	EditText visitDate;
	EditText visitTime;
	EditText visitNotes;
    ClickToSelectEditText<Contact> contactName;
    TextView clientNameButton;
    /**
     * Stays null until a contact is picked or created. confirm refuses to go on while it is null,
     * and createScheduledVisit reads its id.
     */
    protected Contact contact = null;


	public void afterViews() {
		setTitle(R.string.client_schedule_visit);
		
		// The launch extras give the id and a fallback name. A database record for that id
		// overrides the name and supplies the corporate name and billing street.
		clientId = getIntent().getIntExtra("id", -1);
		clientName = getIntent().getStringExtra("name");
		client = (Client) DatabaseHelper.get().retrieveById(new Client(),
				clientId);
		if(client != null) {
			clientName = client.getName();
            clientCorporateName = client.getCorporateName();
            clientAddress = client.getBillingAddress() == null ? null : client.getBillingAddress().getStreet();
		}
		// With no name from either source, the title is hidden but keeps its space (INVISIBLE, not
		// GONE).
		if (TextUtils.isEmpty(clientName)) {
			title.setVisibility(View.INVISIBLE);		
		}else{
			title.setText(clientName);
		}
	}

	public void onDateClick() {

		// The picker opens on today. Its listener writes into this same Calendar, whose month is
		// zero-based like the picker's, so no conversion is needed.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(this,
				(view, year1, monthOfYear, dayOfMonth) -> {



                    c.set(Calendar.YEAR, year1);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    visitDate.setText(df.format(c.getTime()));
                }, year, month, day);
        dpd.show();
	}

	public void onTimeClick() {

		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// The final true selects 24-hour mode. The chosen time is formatted with tf into
		// visitTime.
		TimePickerDialog dpd = new TimePickerDialog(this,
				(view, hourOfDay, minute1) -> {

                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute1);
                    visitTime.setText(tf.format(c.getTime()));
                }, hour, minute, true);
        dpd.show();
	}

    public void confirm() {

        // Checks run in the order client, contact, date, time, and the first failure shows its
        // warning and stops. Only a complete form reaches the confirmation dialog, whose answer
        // arrives in didDismissDialog.
        if(clientId < 0){
            DialogHelper.showWarnDialog(this, "Selecione o cliente.");
            return;
        }
        if (contact == null) {
            DialogHelper.showWarnDialog(this, "Selecione um contato.");
            return;
        }
		if(TextUtils.isEmpty(visitDate.getText().toString())){
			DialogHelper.showWarnDialog(this, "Selecione um data.");
			return;
		}
		if(TextUtils.isEmpty(visitTime.getText().toString())){
			DialogHelper.showWarnDialog(this, "Selecione um horário.");
			return;
		}
		
		DialogHelper.showConfirmDialog(this,"Confirma Visita para "
				+ visitDate.getText(), this);
		
	}	

    /**
     * On the offline path the visit is queued as an internet task and also stored locally, so it
     * appears in the schedule before the server has it.
     */
    public void proceedOffline() {
        final ScheduledVisit sv = createScheduledVisit();

        DialogHelper
                .showNoInternetDialog(this, new FinishActivityDialogCallback(this));

        final ScheduleVisitInternetTask internetTask = new ScheduleVisitInternetTask(this, sv,
                MyPreferences.get().getServerAlias());
        TaskScheduler.get().addTask(internetTask);

        if(clientNameButton != null){
            sv.setClientName(clientNameButton.getText().toString());
        }else {
            sv.setClientName(clientName);
        }
        sv.setClientAddress(clientAddress);
        // A negative contact id marks a contact not yet sent to the server. If a pending
        // add-contact task exists for that id, the visit task is registered as its id listener.
        if(sv.getContactId() < 0) {
            AddContactInternetTask ct = TaskScheduler.get().getAddContactTask(sv.getContactId());
            if(ct != null) {
                ct.addIDListener(internetTask);
            }
        }

        // The visit is stored with the id set by createScheduledVisit, because no server id is
        // known yet.
        DatabaseHelper.get().insert(sv);
        ScheduledVisitNotifier.addNotifier(this, sv);

        MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
        finishActivity(REQUEST_CREATE_VISIT);
    }

	@Override
	public void didDismissDialog(DialogHelper.DialogButton which) {
		
		// When error is set, any dismissal just closes the screen.
		if(error){
			finish();
			return;
		}
		
		// Only YES sends the visit; any other button leaves the form open for editing.
		if (which.equals(DialogHelper.DialogButton.YES)) {
			final ScheduledVisit sv = createScheduledVisit();

			DialogHelper.showContactingServerDialog(this);
			ServerConnection.getInstance().scheduleNewVisit(sv, this,
					false);
		}		
	}
	
	@Override
	public void serverResponse(String response) {
		DialogHelper.dismissCurrentDialog();
		
		// Prefix checks decide the outcome. A connection failure goes offline, a server error goes
		// to ServerErrorHandler, and anything else counts as success.
		if (response.startsWith("connErro ")) {
            proceedOffline();
			return;
		}

    	if(response.startsWith("Erro ")) {
    		ServerErrorHandler.getInstance().handle(this, response);
    		return;
    	}
    	
		// The success dialog is shown before the local insert, and its callback finishes the
		// activity when it is dismissed.
		DialogHelper.showWarnDialog(this, "Visita agendada com sucesso!",   new ScheduleVisitSuccess(this)  ); 
		
		try{
			// The server id is the integer after the first three characters. If that remainder is
			// not a number, parsing throws and the catch logs it, so no local copy is stored.
			final int serverId = Integer.parseInt(response.substring(3));
            ScheduledVisit sv = createScheduledVisit();
            if(clientNameButton != null){
                sv.setClientName(clientNameButton.getText().toString());
            }else {
                sv.setClientName(clientName);
            }
            sv.setClientAddress(clientAddress);
			sv.setId(serverId);
			DatabaseHelper.get().insert(sv);
			ScheduledVisitNotifier.addNotifier(this, sv);

			MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
			finishActivity(REQUEST_CREATE_VISIT);
		}catch (Exception e) {
			Log.e("visit", "Visita agendada no servidor, mas falha ao concluir!!!", e);
		}
	}

	private ScheduledVisit createScheduledVisit() {
        final ScheduledVisit sv = new ScheduledVisit();
        sv.setClientId(clientId);
        // contact must be non-null here, which confirm checks before either send path can run.
        sv.setContactId(contact.getId());
		long time = getDateTimeInMillis();
		sv.setDateTime(time);
		sv.setObservation(visitNotes.getText().toString().trim());
		sv.setId(getInvalidId());
        if(!TextUtils.isEmpty(clientCorporateName)) {
            sv.setClientCorporateName(clientCorporateName);
        }
		return sv;
	}
	
	/**
	 * Joins the calendar day from visitDate with the hour and minute from visitTime. For example,
	 * a date of 5 March and a time of 14:30 yield 5 March at 14:30 local time, in milliseconds.
	 */
	private long getDateTimeInMillis() {
		
		Date d = null, t = null;
		String date = visitDate.getText().toString();
		String time = visitTime.getText().toString();
		try {
			d = df.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}	
		try {
			t = tf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Only the hour and minute are copied from the parsed time.
		c.set(Calendar.HOUR_OF_DAY, t.getHours());
		c.set(Calendar.MINUTE, t.getMinutes());
		
		return c.getTimeInMillis();
		
	}


    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
    }

    private void refreshContacts() {
        // Without a client there are no contacts to list.
        if (clientId == -1)
            return;

        List<Contact> contacts = DatabaseHelper.get().retrieveContactsOfClient(clientId);

        // An empty list brings up a prompt to create a contact, and YES opens the new-contact
        // screen. The picker is left unconfigured.
        if(contacts.size() == 0) {
            DialogHelper.showConfirmDialog(this, "Você precisa cadastrar um contato no cliente, antes de agendar a visita. Deseja criar agora?",
                    button -> {
                            if(button.equals(DialogHelper.DialogButton.YES)) {
                                addNewContact();
                            }
                    });
            return;
        }

        // After the insert below, index 0 is the add entry, so with no contact chosen the field
        // shows that entry's label. A chosen contact is found by id and its shifted index is used;
        // for example, the second stored contact ends up at index 2.
        int selectedIndex = 0;
        // placeholder entry at the top of the list that opens the new-contact screen
        final Contact addContact = new Contact();
        addContact.setName(getString(R.string.client_details_add_contact));
        contacts.add(0, addContact);

        if(contact != null) {
            for(int i = 0; i < contacts.size(); i++) {
                if(contact.getId() == contacts.get(i).getId()){
                    selectedIndex = i;
                    break;
                }
            }
        }

        contactName.setLabelReader(contact1 -> contact1.getName());
        contactName.setConfirmButtonStringId(R.string.select);
        contactName.setItems(contacts);
        contactName.setText(contacts.get(selectedIndex).getName());
        contactName.setOnItemSelectedListener((item, pos) -> {
            // Picking the add entry starts the new-contact screen and leaves contact unchanged;
            // any other pick becomes the selected contact.
            if (contacts.get(pos).equals(addContact)) {
                addNewContact();

            } else {
                contact = item;
            }

        });
    }

    private void addNewContact() {
        Intent newContact = new Intent(this, NewContactActivity_.class);
        // This request code routes the reply through onActivityResult to onContactAdded.
        newContact.putExtra("clientId", clientId);
        startActivityForResult(newContact, ACTIVITY_FOR_RESULT_CONTACT);
    }


    public void onContactAdded(Intent newContact) {
        // A cancelled or empty return keeps the current contact.
        if (newContact == null) {
            return;
        }

        // MAX_VALUE marks a missing extra. Otherwise the new contact is loaded and becomes the
        // selection, and the refresh rebuilds the list with it shown in the field.
        int contactId = newContact.getIntExtra("contactId", Integer.MAX_VALUE);
        if (contactId != Integer.MAX_VALUE) {
            contact = DatabaseHelper.get().retrieveById(new Contact(), contactId);
        }
        refreshContacts();
    }

}
