/*
 * Settings screen covering the calendar notification interval, working hours, password change, the
 * flex balance display and logout. Working hours are stored in preferences as integers in
 * hour*100+minute form and edited through 24-hour time pickers. They can be edited only when a
 * parameter does not disable them. A password change is checked locally, sent to the server, and
 * stored in preferences when serverResponse reports success. Logout needs internet access; it then
 * clears the login data and opens the logon screen.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConfigurationActivity extends MyActivity {
    /**
     * Built once, when the class loads, from the time_format string of the application context.
     */
    private static final SimpleDateFormat tf = new SimpleDateFormat(
        AjiliAndroid.getContext().getString(R.string.time_format));
    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button workBegin;
    private Button workEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configuration_screen);

        MyPreferences prefs = MyPreferences.get();
        // Times are packed as hour*100+minute, so 830 means 8:30.
        int workStartTime = prefs.getInt("workStartTime");
        int workEndTime = prefs.getInt("workEndTime");
        // True means the working time editing is disabled.
        boolean timeConfiguration = (boolean) prefs.getParameterValue(Parameter.WORK_TIME_EDITION_DISABLED);

        Button btnNotificationCalendar = (Button) findViewById(R.id.notification_calendar_button);
        int calendarNotificationInterval = prefs.getNotificationCalendarInterval();
        // A negative interval shows the disabled label; any other value shows the number itself.
        String buttonLabel = calendarNotificationInterval < 0
            ? getString(R.string.settings_calendar_notifications_disabled)
            : String.valueOf(calendarNotificationInterval);
        btnNotificationCalendar.setText(buttonLabel);
        btnNotificationCalendar.setOnClickListener(v -> showCalendarNotificationEditor());

        // Unpacking, for example 1745 gives h=17 and m=45.
        int h = workStartTime / 100;
        int m = workStartTime % 100;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);

        LinearLayout timePanel = (LinearLayout) findViewById(R.id.working_time_panel);
        // When editing is disabled the panel is hidden and no listeners are set, so workBegin and
        // workEnd stay null.
        timePanel.setVisibility(timeConfiguration? View.GONE: View.VISIBLE);
        if (!timeConfiguration)
        {
            workBegin = (Button) findViewById(R.id.button3);
            workBegin.setText(tf.format(c.getTime()));
            workBegin.setOnClickListener(v -> {
                TimePickerDialog d = new TimePickerDialog(this,
                        (timePicker, hourOfDay, minute) -> {
                            Calendar c1 = Calendar.getInstance();
                            c1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            c1.set(Calendar.MINUTE, minute);
                            workBegin.setText(tf.format(c1.getTime()));
                            // Packing back, for example 9:05 is stored as 905.
                            prefs.putInt("workStartTime", hourOfDay*100 + minute);
                        }, prefs.getInt("workStartTime") / 100, prefs.getInt("workStartTime") % 100, true);
                d.show();
            });

            int endH = workEndTime / 100;
            int endM = workEndTime % 100;
            // The calendar is reused for the end time, built the same way as the start.
            c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, endH);
            c.set(Calendar.MINUTE, endM);

            workEnd = (Button) findViewById(R.id.button4);
            workEnd.setText(tf.format(c.getTime()));
            workEnd.setOnClickListener(v -> {
                TimePickerDialog d = new TimePickerDialog(this,
                        (timePicker, hourOfDay, minute) -> {
                            Calendar c12 = Calendar.getInstance();
                            c12.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            c12.set(Calendar.MINUTE, minute);
                            workEnd.setText(tf.format(c12.getTime()));
                            // Stored in the same packed form as the start time, for example 18:30
                            // becomes 1830.
                            prefs.putInt("workEndTime", hourOfDay*100 + minute);
                        }, prefs.getInt("workEndTime") / 100, prefs.getInt("workEndTime") % 100, true);
                d.show();
            });
        }

        oldPassword = (EditText) findViewById(R.id.editText1);
        newPassword = (EditText) findViewById(R.id.editText2);
        confirmPassword = (EditText) findViewById(R.id.editText3);

        Button saveBtn = (Button) findViewById(R.id.button1);
        saveBtn.setOnClickListener(v -> changePassword());

        CheckBox balanceFlex = findViewById(R.id.balance_flex_show);
        // The parameter is unboxed below to show or hide both the card and its title.
        Boolean showBalanceFlexOption = (Boolean)MyPreferences.get().getParameterValue(Parameter.BALANCE_FLEX_ENABLED);
        findViewById(R.id.config_balance_flex_card).setVisibility(showBalanceFlexOption ? View.VISIBLE : View.GONE);
        findViewById(R.id.config_balance_flex_title).setVisibility(showBalanceFlexOption ? View.VISIBLE : View.GONE);
        // Defaults to unchecked when nothing is stored; each toggle is saved at once.
        balanceFlex.setChecked(MyPreferences.get().getBoolean("displayFlexBalance", false));
        balanceFlex.setOnCheckedChangeListener((compoundButton, b) -> MyPreferences.get().putBoolean("displayFlexBalance", b));

        Button logoutBtn = (Button) findViewById(R.id.button2);
        logoutBtn.setOnClickListener(v -> logout());
    }

    private void logout()
    {
        // The button logout never counts as a password change.
        logout(this, false);
    }

    public static void logout(final Activity activity, boolean passwordChanged)
    {
        // Without internet only a warning is shown, and the login data stays untouched.
        if(!AjiliAndroid.isInternetAvailable())
        {
            DialogHelper.showWarnDialog(activity, activity.getString(R.string.server_connection_no_internet_message));
        }
        else
        {
            callLogout(activity, passwordChanged);
        }
    }

    private static void callLogout(final Activity activity, boolean passwordChanged)
    {
        // Login data is cleared before the logon screen starts; this activity is not finished
        // here.
        MyPreferences.get().clearLoginData(false, passwordChanged);
        Intent intent = new Intent(activity, LogonActivity.class);
        activity.startActivity(intent);
    }
    
    private void changePassword()
    {
        String oldPass = oldPassword.getText().toString();
        String newPass = newPassword.getText().toString();
        String confirmation = confirmPassword.getText().toString();
        
        // Only empty fields are rejected; spaces count as content.
        if(oldPass.length() == 0 || newPass.length() == 0 || confirmation.length() == 0)
        {
            DialogHelper.showErrorDialog(this,
            		getString(R.string.settings_fill_all_fields));
        }
        else
        if(!newPass.equals(confirmation))
        {
            // The old password is not checked here; it is only sent along with the new one.
            DialogHelper.showErrorDialog(this,
            		getString(R.string.settings_password_confirmation_wrong));
        }
        else
        {
            DialogHelper.showContactingServerDialog(this);
            ServerConnection.getInstance().changePassword(oldPass, newPass, this);
        }
    }

    @Override
    public void serverResponse(String response)
    {
    	// The progress dialog is closed before any branch shows its own dialog.
    	DialogHelper.dismissCurrentDialog();
    	
        if(response.startsWith("connErro "))
        {
            // Shows the text after the first '=', or the whole response when there is none.
            DialogHelper.showErrorDialog(this, response.substring(response.indexOf('=')+1));
        }
        else
        if(response.startsWith("Erro "))
        {
			ServerErrorHandler.getInstance().handle(this, response);
        }
        else
        {
        	final String successMessage = getString(R.string.settings_password_changed_successfully);
            // The saved password is read from the field when the reply arrives, not kept from the
            // request.
            MyPreferences.get().putString("password", newPassword.getText().toString());
            // The success dialog reports its dismissal back to this activity and is shown on the
            // main thread.
            runOnUiThread(() -> DialogHelper.showWarnDialog(ConfigurationActivity.this, successMessage,
                    ConfigurationActivity.this));
        }
    }

	@Override
	public void onPause()
	{
		// Only forwards to the parent; no settings are saved here.
		super.onPause();
	}

	private void showCalendarNotificationEditor() {
		// Showing a fragment dialog can throw IllegalStateException, for example after the
		// activity state was saved; it is printed and the editor is not shown.
		try {
			CalendarNotificationEditor dialog = new CalendarNotificationEditor();
			dialog.show(getSupportFragmentManager(), "ChangeNotificationInterval");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
