/*
 * Records one sales visit to a client. The screen shows the start time, an end time the user can
 * edit, either a sale marker or a non-sale reason, a contact and free-text notes. On confirm,
 * createVisitToSend gathers the label text, ids and last stored GPS fix into a VisitToSend. The
 * visit goes to ServerConnection only when every id is non-negative; otherwise proceedOffline
 * queues a SendVisitInternetTask chained to the tasks that own the placeholder ids. serverResponse
 * falls back to that offline path on a connection error and writes a local VisitHistory row on
 * success. Draft notes and the reason position are kept in MyPreferences across pause and resume,
 * and the contact list is rebuilt on every resume.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.NSellReason;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.task.AddClientInternetTask;
import com.galdevex.android.ajili.task.AddContactInternetTask;
import com.galdevex.android.ajili.task.ScheduleVisitInternetTask;
import com.galdevex.android.ajili.task.SendOrderInternetTask;
import com.galdevex.android.ajili.task.SendVisitInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.Usage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewVisitActivity extends MyActivity {

    public static final String CLIENT_ID = "id";
    public static final String CLIENT_NAME = "name";
    public static final String VISIT_ID = "visitId";
    
    /**
     * Patterns come from app string resources. The formatted label text, not the Date objects, is
     * what gets sent and stored, so changing these resources changes the visit payload.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));
    private static final SimpleDateFormat tf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));
    /**
     * Request codes for startActivityForResult. Only the contact code is launched here; the order
     * code is only matched in onActivityResult.
     */
    private static int ACTIVITY_RESULT_CONTACT = 0;
    private static int ACTIVITY_RESULT_ORDER = 1;
    private TextView beginLabel;
    private Button endButton;
    private Spinner contactsSpinner;
    private Spinner reasonsSpinner;
    private TextView dateLabel;
    private EditText observations;
    private MyPreferences prefs;
    private int clientId;
    /**
     * Stays -1 until a contact is picked; a negative contact id makes confirmSendVisit take the
     * offline path.
     */
    private int contactId = -1;
    private int reasonId = -1;
    /**
     * Zero means no sale; a nonzero value comes from the client's recent order stored in prefs.
     */
    private int orderId = 0;
    private float orderValue;
    /**
     * A positive id is a scheduled visit that is deleted locally after submitting; a negative id
     * sends the visit through the offline path.
     */
    private int visitId = 0;
    private String clientName;
    private String newContactName;
    private String reasonName;
    private Date startTime;
    private Date endTime;
    /**
     * Set by confirmSendVisit so onPause stops writing the draft back to prefs.
     */
    private boolean visitSent = false;
    /**
     * Spinner position of the chosen reason, persisted across pause; -1 means none chosen yet.
     */
    private int selectedNSReasonPositionId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {   
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.new_visit_screen);
    	
    	prefs = MyPreferences.get();
    	
    	// Defaults to -1 when the caller passed no client id.
    	clientId = getIntent().getIntExtra(CLIENT_ID, -1);
    	visitId = getIntent().getIntExtra(VISIT_ID, 0);
    	clientName = getIntent().getStringExtra(CLIENT_NAME);
    	orderValue = getIntent().getFloatExtra("orderValue", 0.0f);
    	((TextView)findViewById(R.id.textView1_ref)).setText(clientName);
        
    	((Button)findViewById(R.id.button5)).setOnClickListener(button -> registerButtonClicked());

        // The start time feeds both the date label and the begin label, and those labels are what
        // get submitted.
        startTime = loadStartTime();
        
        dateLabel = (TextView)findViewById(R.id.visitDate);
        dateLabel.setText(df.format(startTime));

        beginLabel = (TextView)findViewById(R.id.beginLabel);
        beginLabel.setText(tf.format(startTime));

        // The end time defaults to the moment the screen opens.
        endTime = new Date();

        endButton = (Button)findViewById(R.id.button3);
        endButton.setText(tf.format(endTime));
        
        endButton.setOnClickListener(button -> {
            Calendar cal = Calendar.getInstance();
            cal.setTime(endTime);
            // Seconds and milliseconds come from the current moment, so picking 14:05 at 15:30:42
            // gives today at 14:05:42.
            TimePickerDialog timePicker = new TimePickerDialog(NewVisitActivity.this, (view, hourOfDay, minute) -> {
                Calendar cal1 = Calendar.getInstance();
                cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal1.set(Calendar.MINUTE, minute);

                endTime = cal1.getTime();

                // endTime already holds the picked value when validation runs; on failure only the
                // button text update is skipped.
                if (!checkValidEndTime())
                    return;

                endButton.setText(tf.format(cal1.getTime()));
            }, cal.get(Calendar.HOUR_OF_DAY), 
            cal.get(Calendar.MINUTE), true);
            timePicker.show();
        });     

        final List<NSellReason> reasons = DatabaseHelper.get().getList(NSellReason.class);
        // Reasons in the same order as shown in the spinner (after the first entry)
        final List<NSellReason> activeReasons = new ArrayList<NSellReason>();
        List<String> reasonsStr = new ArrayList<String>();

        // When the client has a saved recent order, the spinner holds only the sale entry and
        // activeReasons stays empty.
        if ((orderId = prefs.loadClientRecentOrderId(clientId)) != 0)
        {
            orderValue = prefs.loadClientRecentOrderValue(clientId);
            reasonsStr.add("HOUVE VENDA");
        }
        else
        {
            // Position 0 is a placeholder, so spinner position p maps to activeReasons index p-1.
            // Inactive reasons are left out of both lists to keep that alignment.
            reasonsStr.add("selecione");

            for (NSellReason reason : reasons)
            {
                if (reason.getActive()) {
                    reasonsStr.add(reason.getName());
                    activeReasons.add(reason);
                }
            }
        }

        reasonsSpinner = (Spinner)findViewById(R.id.spinner5);
        reasonsSpinner.setPrompt("Selecione uma razão");

        ArrayAdapter<String> reasonsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_configuration_item, reasonsStr);
        reasonsSpinner.setAdapter(reasonsAdapter);

        // A missing "changeReason" extra counts as true; only an explicit false locks the spinner.
        if (!getIntent().getBooleanExtra("changeReason", true))
            reasonsSpinner.setEnabled(false);

        reasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView,int position, long id) {
                // Choosing the first entry leaves reasonId and reasonName at their last values
                // (initially -1 and null).
                if (position == 0)
                    return;

                NSellReason r = activeReasons.get(position - 1);

                selectedNSReasonPositionId = position;

                reasonId = r.getId();
                reasonName = r.getName();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        observations = (EditText)findViewById(R.id.editText1);

    }
    
   /**
    * When "cvt" is present, it is read as hour:minute on today's date. Otherwise the start is the
    * "cvtl" millis, unless that value is missing or in the future. It is also replaced by now when
    * "cvci" holds a different client. For example, "9:30" gives today at 09:30 with the current
    * seconds.
    */
   private Date loadStartTime() {
		String visitStr = prefs.getString("cvt");
		Long value = null;

		if (visitStr != null) {
			String visitStart[] = visitStr.split(":"); 
			Calendar cal = Calendar.getInstance();
			// Expects at least two colon-separated integers; anything else makes the parse throw.
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(visitStart[0]));
			cal.set(Calendar.MINUTE, Integer.valueOf(visitStart[1]));

			value = cal.getTimeInMillis();
		} else {
			long now = System.currentTimeMillis();
			Long lastTime = prefs.getLong("cvtl");

			/* Guard against the system time having been changed to the past */
			if (lastTime == null || lastTime > now) {
				value = now;
			} else {
				value = lastTime;
			}
			//check if it's the same client
			String ccml = prefs.getString("cvci");
			// A missing "cvci" also yields now, since ""+clientId never equals null.
			if(!(""+clientId).equals(ccml)) {
				value = now;
			}
		}
		return new Date(value);
	}
    
    /**
     * Negative order, contact, client or visit ids are placeholders still owned by queued tasks, so such
     * visits cannot go straight to the server. Prefs cleanup and the client update below run at
     * once, before any server reply.
     */
    public void confirmSendVisit() {
    	// This object only decides the route; proceedOffline builds its own copy.
    	VisitToSend visit = createVisitToSend();

        if(visit.getOrderId() < 0 || visit.getContactId() < 0 || visit.getClientId() < 0 || visit.getVisitId() < 0) {
        	proceedOffline();
        } else {
            // The reply arrives in serverResponse, which dismisses this dialog.
            DialogHelper.showLongContactingServerDialog(this);
        	ServerConnection.getInstance().sendVisit(visit, this, false);
        }
        
        
        //Clean any current visit info
        String cci = prefs.getString("cvci");
        String ccml = ""+clientId;
    	// Only a stored visit for this same client is cleared; another client's pending visit
    	// stays.
    	if(ccml.equals(cci)) {
    		prefs.cleanCurrentVisit();
    	}
        
        Client c = (Client)DatabaseHelper.get().retrieveById(new Client(), clientId);
        if(c != null) {
	        // Marks the client as visited today and flags the clients tab for reload.
	        c.setDaysWithoutVisit(0);
	        DatabaseHelper.get().updateSQLable(c);
	        MyTabActivity.FORCE_UPDATE_CLIENTS_TAB = true;
	        prefs.saveClientLastVisit(clientId);
        }
        visitSent = true;
    }
    
    private boolean proceedOffline() {
    	Usage.track("Cadastrando visita no offline.");
    	VisitToSend visit = createVisitToSend();
    	
    	// The history row is inserted locally right away with an id from getInvalidId, before
    	// anything reaches the server.
    	VisitHistory vh = insertVisitHistoryLocal(getInvalidId());
    	
    	// Each placeholder id below is looked up in TaskScheduler. When the task that owns it is
    	// still queued, the visit task is registered through that task's addIDListener; a null
    	// lookup leaves it unchained.
    	SendVisitInternetTask task = new SendVisitInternetTask(this, visit, vh, MyPreferences.get().getServerAlias());
    	if(visit.getOrderId() < 0) {
    		SendOrderInternetTask sOITask = TaskScheduler.get().getSendOrderTask(visit.getOrderId());
            if(sOITask != null)
            	sOITask.addIDListener(task);
        }
        if(visit.getContactId() < 0) {
        	AddContactInternetTask aCITask = TaskScheduler.get().getAddContactTask(visit.getContactId());
            if(aCITask != null)
            	aCITask.addIDListener(task);
        }
        if(visit.getClientId() < 0) {
        	AddClientInternetTask aCITask = TaskScheduler.get().getAddClientTask(visit.getClientId());
            if(aCITask != null)
            	aCITask.addIDListener(task);
        }
    	if(visit.getVisitId() < 0) {
    		ScheduleVisitInternetTask sVITask = TaskScheduler.get().getScheduleVisitTask(visit.getVisitId());
            if(sVITask != null)
            	sVITask.addIDListener(task);
        }        
    	// A scheduled visit with a negative history id is chained to the queued send-visit task
    	// stored under that history id.
    	if(visit.getVisitId() > 0 && vh.getId() < 0) {
    		SendVisitInternetTask sVITask = TaskScheduler.get().getSendVisitTask(vh.getId());
            if(sVITask != null)
            	sVITask.addIDListener(task);
        }
    	
    	// The task is queued only after every listener is registered.
    	TaskScheduler.get().addTask(task);

        // Dismissing the no-connection notice returns RESULT_OK and closes the screen.
        DialogHelper.showNoInternetDialog(this, button -> {
            NewVisitActivity.this.setResult(Activity.RESULT_OK);
            NewVisitActivity.this.finish();
        });
        
        // The scheduled visit is removed locally even though the visit is still only queued.
        if(visitId > 0) {
        	ScheduledVisit sv = new ScheduledVisit();
        	sv.setId(visitId);
        	DatabaseHelper.get().removeSQLable(sv);
        }
        return true;
    }

    private VisitToSend createVisitToSend() {
      // orderId is reread from prefs here, so the stored recent order at send time wins over
      // earlier values.
      orderId = prefs.loadClientRecentOrderId(clientId);

    	VisitToSend visit = new VisitToSend();

        // Date, begin and end are taken as displayed text, so they follow the df and tf formats.
        visit.setDate(dateLabel.getText().toString());
        visit.setBegin(beginLabel.getText().toString());
        visit.setEnd(endButton.getText().toString());
        visit.setContactId(contactId);
        visit.setClientId(clientId);
        visit.setReasonId(reasonId);
        visit.setOrderId(orderId);
        visit.setNotes(observations.getText().toString().trim());
        visit.setVisitId(visitId);
        
        // Each missing GPS key leaves that field unset; a stored non-numeric value makes the parse
        // throw NumberFormatException.
        String lastLat = prefs.getString("gpsLastLatitude");
        String lastLongt = prefs.getString("gpsLastLongitude");
        String lastAcc = prefs.getString("gpsLastAccuracy");
        String lastCollectTime = prefs.getString("gpsLastCollectTime");
        
        if(lastLat != null)
        	visit.setLatitude(Double.parseDouble(lastLat));
        if(lastLongt != null)
        	visit.setLongitude(Double.parseDouble(lastLongt));
        if(lastAcc != null)
        	visit.setAccuracy(Double.parseDouble(lastAcc));
        if(lastCollectTime != null)
        	visit.setLastGpsTime(Long.parseLong(lastCollectTime));
        visit.setSendTime(Calendar.getInstance().getTimeInMillis());
        
        return visit;
    }
    
    /**
     * The id is either the placeholder from the offline path or the id parsed from a successful
     * server reply.
     */
    private VisitHistory insertVisitHistoryLocal(int id) {
        VisitHistory history = new VisitHistory();
        
        history.setId(id);
        history.setClientName(clientName);
        history.setDate(dateLabel.getText().toString());
        history.setArrivalTime(beginLabel.getText().toString());
        history.setDepartureTime(endButton.getText().toString());
        history.setOrderValue(orderValue);
        history.setNsellReason(reasonName);
        // Notes are stored untrimmed here, while the outgoing visit trims them.
        history.setNotes(observations.getText().toString());

        String contactName = "";
        TextView v;
        // The name is empty when the contact spinner was never built, which happens when onResume
        // returned early, or when it shows no view.
        if(contactsSpinner != null && (v = (TextView)contactsSpinner.getSelectedView()) != null && v.getText() != null)
        	contactName = v.getText().toString();
        history.setContactName(contactName);

        DatabaseHelper.get().insert(history);

        MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
        
        return history;
    }

    @Override
    public void serverResponse(final String result) {
    	DialogHelper.dismissCurrentDialog();
    	 
        // Replies are told apart by prefix. "connErro " queues the visit offline with a new
        // placeholder history row, "Erro " goes to ServerErrorHandler, and any other reply counts
        // as success.
        if(result.startsWith("connErro ")) {
        	proceedOffline();
        } else if(result.startsWith("Erro ")) {
        	ServerErrorHandler.getInstance().handle(this, result);
        } else { /* Success, cleaning any currentVisit info stored */
            
            String cci = prefs.getString("cvci");
            String ccml = ""+clientId;
        	if(cci != null && cci.equals(ccml)) {
        		// Unlike cleanCurrentVisit, this removes only the "cvci" key.
        		prefs.remove("cvci");	
        	}
            
            DialogHelper.showWarnDialog(this, "Visita registrada com sucesso!", button -> {
                NewVisitActivity.this.setResult(Activity.RESULT_OK);
                NewVisitActivity.this.finish();
            });

            if(visitId > 0) {
                ScheduledVisit sv = new ScheduledVisit();
                sv.setId(visitId);
                DatabaseHelper.get().removeSQLable(sv);
            }
        	
        	// Everything after the first three characters must be an integer, or parseInt throws;
        	// a reply of the form "xx 57" yields 57.
        	int vhId = Integer.parseInt(result.substring(3));

            // Clearing the recent order stops the next visit for this client from reusing the
            // sale.
            prefs.clearClientRecentOrder(clientId);

            insertVisitHistoryLocal(vhId);
        }
    }

    public void confirmCancelVisit() {
        // Cancelling also reports RESULT_OK, returning the original intent.
        this.setResult(Activity.RESULT_OK, this.getIntent());
        this.finish();
    }

    /**
     * Checks run in this order: notes of at most 1024 characters, a reason unless an order exists,
     * then a valid end time. Only after all pass is confirmation asked, and confirmSendVisit runs
     * on YES. Every path returns true.
     */
    private boolean registerButtonClicked() {
        
        if(observations.length() > 1024) {
        	DialogHelper.showWarnDialog(NewVisitActivity.this, "Limite de caracteres atingido.", null);
        	
        	return true;
        }
        
        // With an order present, position 0 is the sale entry, so the nonzero orderId lets it
        // pass.
        if(reasonsSpinner.getSelectedItemPosition() == 0 && orderId == 0) {
        	DialogHelper.showErrorDialog(this, "Selecione motivo de nao-venda");
        	
        	return true;
        }
        
        if(!checkValidEndTime()) {
        	return true;
        }
        
        DialogHelper.showConfirmDialog(this, "Confirma envio do registro de visita?", button -> {
            if (button == DialogHelper.DialogButton.YES)
                confirmSendVisit();
        });
        
        return true;
    }

    /**
     * The end time must not be before the start or after the current moment. Because after() is
     * strict, an end equal to the start is accepted.
     */
    private boolean checkValidEndTime() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endTime);

        endTime = endCal.getTime();

        if (startTime.after(endTime)) {
            DialogHelper.showErrorDialog(NewVisitActivity.this, getString(R.string.visit_error_end_greater_than_start));
            return false;
        }
        if (endTime.after(new Date())) {
            DialogHelper.showErrorDialog(NewVisitActivity.this, "Término da visita não pode ser no futuro.");
            return false;
        }
        return true;
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton button) {
        this.setResult(Activity.RESULT_OK, this.getIntent());
        this.finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        //save to prefs
        if(!visitSent) {
        	String o = observations.getText().toString().trim();
        	// Empty notes are not written, so a previously saved "cvn" value stays.
        	if(!TextUtils.isEmpty(o))
        		prefs.putString("cvn", o);
        	
        	// The position is saved even when it is -1.
        	prefs.putInt("cvri", selectedNSReasonPositionId);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        prefs = MyPreferences.get();
        
        String s = prefs.getString("cvn");
        // The value may be null when no draft was saved.
        observations.setText(s);

        selectedNSReasonPositionId = prefs.getInt("cvri");
        // The position is restored only when it is positive and inside the current adapter; it is
        // out of range when the spinner holds just the sale entry.
        if(selectedNSReasonPositionId > 0 && reasonsSpinner.getAdapter().getCount() > selectedNSReasonPositionId)
        	reasonsSpinner.setSelection(selectedNSReasonPositionId);

        final List<Contact> contacts = DatabaseHelper.get().retrieveContactsOfClient(clientId);
        // Without contacts the spinner is never set up, and dismissing the error finishes the
        // screen through didDismissDialog.
        if (contacts.size() == 0) {
            DialogHelper.showErrorDialog(this, "Para registrar uma visita, este cliente deve ter ao menos um contato cadastrado. Cadastre um novo contato para este cliente e tente novamente.", NewVisitActivity.this);
            return;
        }

        final List<String> contactsStr = new ArrayList<String>();

        int spinnerSelectIndex = -1;
        int i=0;
        for (Contact c : contacts) {
            // newContactName is set by onActivityResult after a contact is created; if several
            // contacts share that name, the last match wins.
            if (newContactName != null && c.getName().equals(newContactName)) {
                contactId = c.getId();
                spinnerSelectIndex = i;
            }
            contactsStr.add(c.getName());
            ++i;
        }

        // The extra last entry opens contact creation instead of naming a contact.
        contactsStr.add("Novo Contato");

        ArrayAdapter<String> contactsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_configuration_item, contactsStr);

        contactsSpinner = (Spinner)findViewById(R.id.spinner4);
        contactsSpinner.setPrompt("Selecione um contato");
        contactsSpinner.setAdapter(contactsAdapter);

        contactsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView,int position, long id) {
                // The new contact comes back through onActivityResult, and the list is rebuilt on
                // the following resume.
                if (position == contactsStr.size() - 1) {
                    Intent intent = new Intent(NewVisitActivity.this, NewContactActivity_.class);
                    intent.putExtra("clientId", clientId);
                    NewVisitActivity.this.startActivityForResult(intent, ACTIVITY_RESULT_CONTACT);
                }
                else {
                    // Positions before the last entry map one-to-one onto contacts.
                    contactId = contacts.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Without a match, contactId depends on the spinner's own initial selection through the
        // listener.
        if (spinnerSelectIndex != -1) {
            contactsSpinner.setSelection(spinnerSelectIndex);
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        if (resultCode == Activity.RESULT_CANCELED) { 
            // A cancelled order resets the reason spinner to its first entry.
            if (requestCode == ACTIVITY_RESULT_ORDER)
                reasonsSpinner.setSelection(0);
            
            return;
        }

        if (requestCode == ACTIVITY_RESULT_CONTACT) {
            this.newContactName = intent.getStringExtra("contactName");
            // The id defaults to -1 when missing; the name is matched on the next onResume to
            // preselect the contact.
            contactId = intent.getIntExtra("contactId", -1);
        }
        
        if (requestCode == ACTIVITY_RESULT_ORDER) {
            orderId = intent.getIntExtra("id", -1);
            // The "value" extra must be a parseable number string, or parseFloat throws.
            orderValue = Float.parseFloat(intent.getStringExtra("value"));
        }
    }
    
    /**
     * Starts this screen for one client. A null returnActivityCode starts it without expecting a
     * result. "changeReason" and "orderValue" are not passed, so they take their defaults of true
     * and 0.
     */
    public static void openRegisterDialog(final Activity c, Integer returnActivityCode, int visitId, int clientId, String clientName) {
        Intent intent;
            intent = new Intent(c, NewVisitActivity.class);
            intent.putExtra(CLIENT_ID, clientId);
            intent.putExtra(CLIENT_NAME, clientName);
            intent.putExtra(VISIT_ID, visitId);
            
            if(returnActivityCode == null)
            	c.startActivity(intent);
            else
            	c.startActivityForResult(intent, returnActivityCode);
    }
}
