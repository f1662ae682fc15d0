/*
 * Shows one scheduled visit from the local database and lets the user change its date and time,
 * call or message the contact, open the map, and start or cancel the visit. afterViews runs once
 * the views are bound: it finds the visit by id, or else by client id and scheduled time, fills
 * the fields, and works out whether the device is within the required distance of the client.
 * Saving parses the edited date and time and sends the change to the server. serverResponse routes
 * the reply: a connection error queues the change as a background task and stores it locally, a
 * server error goes to the error handler, and anything else updates the local date. The visit,
 * contact and client fields set in afterViews are read by the later click and menu handlers.
 */
package com.galdevex.android.ajili;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.lists.ClientAdapter;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.task.ChangeScheduledVisitInternetTask;
import com.galdevex.android.ajili.task.ScheduleVisitInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PhoneUtils;
import com.galdevex.android.ajili.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduledVisitActivity extends MyActivity {

    public static final String VISIT_ID = "id";
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));
    private static final SimpleDateFormat tf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));
    /**
     * onSave and proceedOffline join the date text and the time text with a space and parse the
     * result with this pattern. The texts come from df and tf, whose patterns are resources, so
     * those resources must produce text this pattern can read.
     */
    private static final SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Request codes for the register and cancel screens; onActivityResult finishes this screen
     * when either returns RESULT_OK.
     */
    public static final int NEW_VISIT_ACTIVITY = 11;
    public static final int CANCEL_VISIT_ACTIVITY = 12;
    int visitId;
    TextView clientAddress;
    TextView visitDate;
    TextView visitTime;
    TextView visitNotes;
    TextView contactName;
    ImageView whatsappIcon;
    MenuItem save;
    MenuItem startVisit;

    private ScheduledVisit visit;
    /**
     * While false, dismissing any dialog finishes the activity through didDismissDialog.
     */
    boolean removing = false;
    private Contact contact;
    /**
     * Set in afterViews from the "cvci" preference: true when a visit is in progress with a
     * different client.
     */
    private boolean otherInVisit = false;
    private boolean visitTakingPlaceWithThisClient = false;
    private Location location;
    private boolean checkDistanceFromClient;
    private boolean gpsRequired;
    private Client client;
    private boolean onTheCustomerLocation;
    /**
     * -1 means no distance has been measured yet; otherwise it holds the smallest distance to the
     * client in meters.
     */
    private int closestDistanceFromCustomer = -1;

    /**
     * Kept by onSave so that didSaveScheduledVisit can write the same time locally once the server
     * accepts it.
     */
    long newDateTime;
    /**
     * Becomes -1 when the parameter is unset; only a value above zero turns on the distance check.
     */
    private Integer requiredDistanceForVisit;

    public void afterViews() {
        String id = getIntent().getStringExtra(VISIT_ID);
        location = ClientAdapter.getCurrentLocation();

        visitId = Integer.parseInt(id);
        Boolean allowVisitWithGpsDisabled = (Boolean) MyPreferences.param(Parameter.ALLOW_VISIT_WITH_GPS_DISABLED);
        requiredDistanceForVisit = (Integer) MyPreferences.param(Parameter.REQUIRED_DISTANCE_FOR_VISIT);
        if (requiredDistanceForVisit == null) {
            requiredDistanceForVisit = -1;
        }
        checkDistanceFromClient = requiredDistanceForVisit > 0;

        // GPS is required unless the parameter is exactly TRUE, and it is always required when
        // distance is checked. For example, allow=TRUE with distance -1 gives false, allow=TRUE
        // with distance 50 gives true, and allow=null gives true.
        gpsRequired = !Boolean.TRUE.equals(allowVisitWithGpsDisabled) || checkDistanceFromClient;


        // When no row has this id, the fallback below matches on the "clientId" and "timeInMillis"
        // extras, and the screen closes if either lookup fails.
        ScheduledVisit visit = DatabaseHelper.get().retrieveById(new ScheduledVisit(), visitId);
        // not found by id: look it up by client and scheduled time
        if (visit == null) {
            String clientIdStr = getIntent().getStringExtra("clientId");
            if (clientIdStr == null) {
                finish();
                return;
            }
            int clientId = Integer.parseInt(clientIdStr);
            List<ScheduledVisit> visits = DatabaseHelper.get().retrieveScheduledVisitsForClientId(clientId);
            if (visits.size() == 0) {
                finish();
                return;
            }
            long millis = Long.parseLong(getIntent().getStringExtra("timeInMillis"));
            // Only an exact millisecond match counts, and the last match wins; with no match the
            // visit stays null and the check below finishes the activity.
            for (ScheduledVisit visit1 : visits) {
                if (visit1.getDateTime() == millis) {
                    visit = visit1;
                }
            }
        }
        if (visit == null) {
            finish();
            return;
        }

        this.visit = visit;
        setTitle(visit.getClientName());

        client = DatabaseHelper.get().retrieveById(new Client(), this.visit.getClientId());

        clientAddress.setText(this.visit.getClientAddress());
        visitNotes.setText(this.visit.getObservation());


        // "cvci" holds the id of the client in the current visit as a string, so it is compared
        // with the client id turned into text.
        String clientIdInVisit = MyPreferences.get().getString("cvci");
        boolean inVisit = clientIdInVisit != null;
        visitTakingPlaceWithThisClient = inVisit && clientIdInVisit.equals(this.visit.getClientId() + "");
        otherInVisit = inVisit && !visitTakingPlaceWithThisClient;

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(this.visit.getDateTime());

        visitDate.setText(df.format(date.getTime()));
        // Disabling the date and time views when editing is blocked stops taps on them from
        // opening the pickers.
        boolean blocked = Boolean.TRUE.equals(MyPreferences.get().getParameterValue(Parameter.BLOCK_SCHEDULE_AND_VISITS_EDITION));
        visitDate.setEnabled(!blocked);
        visitTime.setText(tf.format(date.getTime()));
        visitTime.setEnabled(!blocked);

        Contact contact = DatabaseHelper.get().retrieveById(new Contact(), this.visit.getContactId());
        this.contact = contact;
        // Without a contact, the name, the phone check and the distance check are all skipped, so
        // onTheCustomerLocation stays false.
        if (contact == null) {
            return;
        }
        contactName.setText(contact.getName());

        if (TextUtils.isEmpty(this.contact.getPhone())) {
            whatsappIcon.setEnabled(false);
            whatsappIcon.setColorFilter(getResources().getColor(R.color.bgGrayColor));
        }

        // Without a current location, closestDistanceFromCustomer stays -1 and
        // onTheCustomerLocation stays false.
        if (location == null) {
            return;
        }

        // distanceBetween writes the distance in meters to results[0] and bearings to the other
        // slots.
        float[] results = new float[3];
        Location.distanceBetween(client.getGpsLatitude(), client.getGpsLongitude(),
                location.getLatitude(), location.getLongitude(),
                results);
        Log.i("locations", "Distancia do cliente: " + Arrays.toString(results));
        // On the first measurement the distance is taken as is, and after that the smaller value
        // is kept. For example, 80 m measured against a required 100 sets onTheCustomerLocation.
        // With the required distance at -1, no measurement can pass.
        closestDistanceFromCustomer = closestDistanceFromCustomer < 0 ? (int) results[0] : Math.min((int) results[0], closestDistanceFromCustomer);
        if (closestDistanceFromCustomer <= requiredDistanceForVisit) {
            Log.i("locations", "Está a menos de " + requiredDistanceForVisit + " no cliente!!!");
            onTheCustomerLocation = true;
        }

    }

    public void onDateClick() {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(visit.getDateTime());
        String date = df.format(cal.getTime());

        // The fixed substring positions expect df to produce day/month/year as dd/MM/yyyy. One is
        // subtracted from the month because DatePickerDialog counts months from zero.
        int year = Integer.parseInt(date.substring(6, 10));
        int month = Integer.parseInt(date.substring(3, 5)) - 1;
        int dayOfMonth = Integer.parseInt(date.substring(0, 2));

        // The callback only changes the displayed text and shows the save item; the visit itself
        // changes only through onSave.
        DatePickerDialog dateDialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth1) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year1);
            calendar.set(Calendar.MONTH, month1);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth1);
            visitDate.setText(df.format(calendar.getTime()));
            save.setVisible(true);
        }, year, month, dayOfMonth);
        dateDialog.show();
    }

    public void onTimeClick() {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(visit.getDateTime());
        String date = tf.format(cal.getTime());

        // The time text is expected as HH:mm at fixed positions; the dialog opens in 24-hour mode.
        int hours = Integer.parseInt(date.substring(0, 2));
        int minutes = Integer.parseInt(date.substring(3, 5));
        TimePickerDialog timeDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            visitTime.setText(tf.format(calendar.getTime()));
            save.setVisible(true);
        }, hours, minutes, true);
        timeDialog.show();
    }

    public void onPhoneClick(View view) {
        // With no contact or phone the dialer opens with an empty number; ACTION_DIAL only fills
        // in the dialer and does not place the call.
        String tel = contact != null && (contact.getPhone() != null) ? contact.getPhone() : "";
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        startActivity(call);
    }

    public void onWhatsappClick(View view) {
        String tel = contact != null && (contact.getPhone() != null) ? contact.getPhone() : "";
        PhoneUtils.openWhatsapp(this, "", tel);
    }


    /**
     * Reads the displayed texts, not the visit, so it sends whatever the pickers last set. If
     * parsing fails it returns before any dialog or request.
     */
    public void onSave() {
        final String dateStr = visitDate.getText().toString();
        final String timeStr = visitTime.getText().toString();
        Date dateTime;

        try {
            dateTime = dtf.parse(dateStr + " " + timeStr);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The progress dialog shown here is dismissed in serverResponse.
        DialogHelper.showContactingServerDialog(this);
        newDateTime = dateTime.getTime();
        ServerConnection.getInstance().changeScheduledVisit(visitId, dateTime, this, false);
    }

    public void showInMap() {
        UIHelper.showInMap(this, visit.getClientAddress(), visit.getLatitude() + "", visit.getLongitude() + "", visit.getClientName());
    }


    public void startVisit() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // All GPS and distance rules are checked by ClientDetails; when the check fails nothing
        // else happens.
        if (!ClientDetails.verifyDataToStartVisit(this, gpsRequired, locationManager, checkDistanceFromClient, onTheCustomerLocation, closestDistanceFromCustomer, requiredDistanceForVisit))
            return;


        // A visit with another client blocks this one. If this visit is already running, the
        // register screen opens. Another visit with the same client also blocks. Otherwise, after
        // confirmation, the start is recorded in preferences and the screen closes.
        if (otherInVisit) {
            DialogHelper.showErrorDialog(this, "Uma visita já foi iniciada para o cliente '" +
                    MyPreferences.get().getString("cvcn") +
                    "'. Finalize esta visita antes de iniciar outra.");
        } else if (MyPreferences.get().isVisitTakingPlace(visitId)) {
            NewVisitActivity.openRegisterDialog(this, NEW_VISIT_ACTIVITY, visitId, visit.getClientId(), visit.getClientName());
        } else if (visitTakingPlaceWithThisClient) {
            DialogHelper.showErrorDialog(this, "Existe uma visita em andamento com este cliente.");
        } else {
            DialogHelper.showConfirmDialog(this, getString(R.string.start_visit_confirmation), button -> {
                if (button.equals(DialogHelper.DialogButton.YES)) {
                    MyPreferences.get().startVisit(this, visitId, visit.getClientId(), visit.getClientName());
                    Toast.makeText(this, R.string.visit_started, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }

    }

    public void cancelVisit() {
        DialogHelper.showConfirmDialog(this, getString(R.string.visit_cancel_confirm), button -> {
            if (button.equals(DialogHelper.DialogButton.YES)) {
                // The visit details travel as extras; a RESULT_OK from this screen finishes this
                // activity in onActivityResult.
                Intent intent = new Intent(this, CancelVisitActivity.class);
                intent.putExtra("clientName", visit.getClientName());
                intent.putExtra("clientId", visit.getClientId());
                intent.putExtra("scheduledDateTime", visit.getDateTime());
                intent.putExtra("visitId", visit.getId());
                intent.putExtra("obs", visit.getObservation());
                startActivityForResult(intent, CANCEL_VISIT_ACTIVITY);
            }
        });
    }

    /**
     * Reached when the server cannot be contacted. The change is queued for later and applied to
     * the local copy at once, and the no-internet dialog finishes the activity when dismissed.
     */
    private void proceedOffline() {
        DialogHelper.showNoInternetDialog(this, new FinishActivityDialogCallback(this));

        ChangeScheduledVisitInternetTask task = new ChangeScheduledVisitInternetTask(
                this,
                visit,
                MyPreferences.get().getServerAlias());

        TaskScheduler.get().addTask(task);

        final String dateStr = visitDate.getText().toString();
        final String timeStr = visitTime.getText().toString();
        Date dateTime;

        try {
            dateTime = dtf.parse(dateStr + " " + timeStr);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The visit's time is set only after the task above has been queued.
        visit.setDateTime(dateTime.getTime());
        DatabaseHelper.get().updateSQLable(visit);

        // se ainda não carregou o id com a action a partir da qual foi originada
        // vai ficar esperando até receber o id
        if (visit.getId() < 0) {
            ScheduleVisitInternetTask scheduleTask = TaskScheduler.get().getScheduleVisitTask(visit.getId());
            // If no pending schedule task exists under that negative id, the change task is not
            // linked to one.
            if (scheduleTask != null)
                scheduleTask.addIDListener(task);
        }
        // Makes the schedule tab reload so it shows the new time.
        MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent responseData) {
        super.onActivityResult(requestCode, resultCode, responseData);
        System.out.println("code=" + requestCode + " result=" + resultCode);
        // Any other request code or result leaves the screen open.
        if ((requestCode == NEW_VISIT_ACTIVITY || requestCode == CANCEL_VISIT_ACTIVITY) && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void didSaveScheduledVisit(String response) {
        DialogHelper.dismissCurrentDialog();
        // On a server error the local data is left unchanged.
        if (response.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, response);
            return;
        }
        DatabaseHelper.get().updateVisitDateAndTime(visitId, newDateTime);
        MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
        // The success dialog closes the activity when dismissed.
        DialogHelper.showWarnDialog(this, "Visita alterada com sucesso", new FinishActivityDialogCallback(this));
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton button) {
        if (!removing) {
            finish();
        }
    }

    @Override
    public void serverResponse(String resultado) {
        DialogHelper.dismissCurrentDialog();
        // Replies are routed by prefix: "connErro " falls back to offline handling, "Erro " goes
        // to the error handler, and anything else counts as success.
        if (resultado.startsWith("connErro ")) {
            proceedOffline();
        } else if (resultado.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, resultado, this);
        } else {
            didSaveScheduledVisit(resultado);
        }
    }
}
