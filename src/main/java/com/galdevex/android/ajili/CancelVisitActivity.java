/*
 * Screen for cancelling a scheduled visit. It reads the visit id, client name and scheduled time
 * from the intent extras and shows them, then lets the user write an observation and pick who is
 * responsible. Pressing the button sends the cancellation through ServerConnection, and the reply
 * is handled in serverResponse. A connection failure switches to proceedOffline, which queues a
 * task for later and removes the visit locally at once. Both successful paths set
 * MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB and finish with RESULT_OK.
 */
package com.galdevex.android.ajili;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.task.CancelScheduledVisitInternetTask;
import com.galdevex.android.ajili.task.ScheduleVisitInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.Usage;

import java.text.SimpleDateFormat;

public class CancelVisitActivity extends MyActivity {
	/**
	 * Date and time formatters are built once, at class load, from resource patterns. Both format
	 * the same millisecond timestamp taken from the extras.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));
	private static final SimpleDateFormat tf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));
	private int visitId;
	private EditText newObs;
	private Spinner cancelerSpinner;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_visit_screen);


        // getExtras() is dereferenced without a check, so the starting intent must carry extras. A
        // missing key gives 0 for the id and the time, and null for the name.
        visitId = getIntent().getExtras().getInt("visitId");

        String clientName = getIntent().getExtras().getString("clientName");
        TextView nameTv = findViewById(R.id.textView1_ref);
        nameTv.setText(clientName);

        newObs = findViewById(R.id.editText1);
        newObs.setText("");

        long scheduledDateTime = getIntent().getExtras().getLong("scheduledDateTime");

        TextView dateView = findViewById(R.id.scheduled_date);
        TextView timeView = findViewById(R.id.scheduled_time);

        dateView.setText(df.format(scheduledDateTime));
        timeView.setText(tf.format(scheduledDateTime));

        cancelerSpinner = findViewById(R.id.spinner5);
        cancelerSpinner.setPrompt(getString(R.string.visit_cancel_choose_responsible_by_cancelation));
        // The array order defines the canceler code sent with the request: position 0 is me, 1 is
        // the customer and 2 is the manager.
        String[] values = new String[]{getString(R.string.visit_cancel_canceled_by_me), getString(R.string.visit_cancel_canceled_by_customer),
                                       getString(R.string.visit_cancel_canceled_by_manager)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_configuration_item, values);
        cancelerSpinner.setAdapter(adapter);

        Button cancelBtn = findViewById(R.id.button5);
        cancelBtn.setOnClickListener(v -> cancelVisit());
    }

    private void cancelVisit() {
        // Observations longer than 1024 characters are rejected before the server is contacted;
        // exactly 1024 characters passes.
        if (newObs.length() > 1024) {
            DialogHelper.showErrorDialog(this, "Limite de caracteres atingido.");
        } else {
            String observation = newObs.getText().toString();
            int canceler = cancelerSpinner.getSelectedItemPosition();
            DialogHelper.showContactingServerDialog(this);
            // Passes this activity as the receiver of the reply, which serverResponse then
            // dispatches.
            ServerConnection.getInstance().cancelScheduledVisit(visitId, observation, canceler, this, false);
        }
    }

    private void proceedOffline() {
        Usage.track("Offline: cancelar visita");
        String observation = newObs.getText().toString();
        int canceler = cancelerSpinner.getSelectedItemPosition();

        // Captures the same observation and canceler in a task tagged with the current server
        // alias, and queues it for later sending.
        CancelScheduledVisitInternetTask task = new CancelScheduledVisitInternetTask(this, visitId, observation, canceler, MyPreferences.get().getServerAlias());
        TaskScheduler.get().addTask(task);

        // When the visit itself still waits to be created on the server, the cancel task is
        // registered as an ID listener of that pending schedule task, if one is found.
        if (visitId < 0) {
            // Esta visita está pendente de sincronizar.
            ScheduleVisitInternetTask scheduleVisitTask = TaskScheduler.get().getScheduleVisitTask(visitId);
            if (scheduleVisitTask != null)
                scheduleVisitTask.addIDListener(task);
        }

        ScheduledVisit visit = new ScheduledVisit();
        visit.setId(visitId);
        // Removes the visit locally right away, before the server has received the cancellation.
        // Only the id is set on the object passed for removal.
        DatabaseHelper.get().removeSQLable(visit);
        MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
        DialogHelper.showNoInternetDialog(this, button -> {
            setResult(RESULT_OK);
            finish();
        });
    }
    
    @Override
    public void serverResponse(String response) {
        // Replies are dispatched by prefix. connErro means the server could not be reached, so the
        // offline path takes over. Erro goes to the shared error handler. Anything else counts as
        // success.
        if (response.startsWith("connErro ")) {
            proceedOffline();
            return;
        }
        else if (response.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, response);
        }
        else {
            DialogHelper.showWarnDialog(this, getString(R.string.visit_cancel_visit_canceled_successfully), button -> {
                // On success, the local removal and the finish wait until the user dismisses the
                // confirmation.
                ScheduledVisit visit = new ScheduledVisit();
                visit.setId(visitId);
                DatabaseHelper.get().removeSQLable(visit);
                MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
                setResult(RESULT_OK);
                finish();
            });
        }
    }

}
