/*
 * Main screen for users who are not managers, built on ClientsTabActivity. It publishes itself
 * through the static instance so LogonActivity can finish it on logout. It can forward to another
 * activity named in the launching intent, ignores the first back press, and owns a Timer that runs
 * the all-server database update once a day at the stored updateTime.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TabHost;

import com.galdevex.android.ajili.database.DatabaseUpdater;
import com.galdevex.android.ajili.tab.ClientsTabActivity;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class MainScreen extends ClientsTabActivity {

	public static final String ACTIVITY_EXTRA = "activity";
	private static final int backgroundLocationRequestCode = 12333;

	private TabHost tabHost;
	public static MainScreen instance = null;
	Timer timer;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// When the intent names an activity class in the activity extra, a copy of the intent is
		// started with that class before this screen builds itself.
		if (this.getIntent() != null && this.getIntent().getStringExtra(ACTIVITY_EXTRA) != null)
			startActivity(new Intent(this.getIntent()).setClassName(this, this.getIntent().getStringExtra(ACTIVITY_EXTRA)));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		instance = this;

	}

	/**
	 * updateTime is HHMM, so 1900 gives hour 19 and minute 0. If that time is at or before the
	 * current time, the first run moves to tomorrow, and it then repeats every 86,400,000 ms. Any
	 * earlier timer is cancelled first so schedules do not pile up.
	 */
	public void configureTimer() {
		// Timer setup...
		if (timer != null)
			timer.cancel();
		timer = new Timer();

		int updateTime = MyPreferences.get().getInt("updateTime");
		int hour = updateTime / 100;
		int minute = updateTime % 100;
		Calendar now = Calendar.getInstance();
		if (updateTime <= (now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE)))
			now.add(Calendar.DAY_OF_YEAR, 1); //Already updated earlier today. Skip for tomorrow
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
		now.set(Calendar.SECOND, 0);
		final MainScreen screen = this;
		timer.schedule(new TimerTask() {
			public void run() {
				DatabaseUpdater updater = new DatabaseUpdater(null, screen);
				updater.startUpdateAllServers();
			}
		}, now.getTime(), 1000 * 60 * 60 * 24); //Will be exactly one day (24h) later
	}



	@Override
	public void onDestroy() {
		// Cancelling stops the daily update from firing after this activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	// disables moving back to previous activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
