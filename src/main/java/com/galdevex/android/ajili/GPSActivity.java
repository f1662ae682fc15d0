/*
 * Diagnostic screen for location tracking. It binds to the updates service while visible and
 * refreshes its views once per second from that service and from values kept in MyPreferences.
 * Binding happens in onResume and unbinding in onPause. The connection callback creates the
 * refresh timer, so data is only shown while the service is bound.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.android.ajili.service.UpdatesService;
import com.galdevex.android.ajili.service.UpdatesService_;
import com.galdevex.android.ajili.util.MyPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GPSActivity extends Activity {
	/**
	 * Both formats are built once at class load from string resources, so the application context
	 * must already be available when this class is first used.
	 */
	private static final SimpleDateFormat tf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));
	private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_and_time_format));

	private TextView gpsStatus;
	private TextView realGpsStatus;
	private TextView lastLocationReceived;
	private EditText gpsInfos;
	private TextView minDistance;
	private TextView minTime;
	/**
	 * Collect time of the last line appended to gpsInfos, used to avoid appending the same fix
	 * twice.
	 */
	private long lastCollectTime;
	private Timer timer;

	protected UpdatesService trackingService;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.gps_screen);
		gpsStatus = (TextView) findViewById(R.id.gpsStatus);
		realGpsStatus = (TextView) findViewById(R.id.realGpsStatus);
		lastLocationReceived = (TextView) findViewById(R.id.lastLocationReceived);
		gpsInfos = (EditText) findViewById(R.id.editText1);
		minDistance = (TextView) findViewById(R.id.minDistance);
		minTime = (TextView) findViewById(R.id.minTime);
		gpsInfos.setEnabled(false);
		gpsInfos.setFocusable(false);
	}

	private void updateScreenData() {
		boolean active = trackingService.isLocationEnabled();
		gpsStatus.setText(getString(active ? R.string.gps_enabled : R.string.gps_disabled));

		minDistance.setText(MyPreferences.get().getParameterValue(Parameter.GPS_MIN_DISTANCE) + getString(R.string.gps_meters_mnemonic));
		minTime.setText(MyPreferences.get().getParameterValue(Parameter.GPS_MIN_TIME) + getString(R.string.gps_miliseconds_mnemonic));
		// A value of -1 shows the no-status text, and a value matching none of the provider
		// constants leaves the previous text in place.
		int status = MyPreferences.get().getInt("gpsProvider" + LocationManager.GPS_PROVIDER);

		if (status == -1)
			realGpsStatus.setText(R.string.gps_no_status);

		if (status == LocationProvider.OUT_OF_SERVICE)
			realGpsStatus.setText(R.string.gps_status_out_of_service);
		else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
			realGpsStatus.setText(R.string.gps_status_temporarily_unavailable);
		else if (status == LocationProvider.AVAILABLE) 
			realGpsStatus.setText(R.string.gps_status_available);

		Button sendLocationsButton = (Button) findViewById(R.id.button1);
		sendLocationsButton.setText(trackingService.getLocationsSize() + getString(R.string.gps_send_locations_to_server_label));
		// The listener is replaced on every one-second refresh; tapping asks the service to send
		// its stored locations.
		sendLocationsButton.setOnClickListener(view -> trackingService.sendUpdatesToServer());

		String lastCollectTimeStr = MyPreferences.get().getString("gpsLastCollectTime");
		if (lastCollectTimeStr == null) {
			return;
		}
		// The stored string holds epoch milliseconds, as Calendar.setTimeInMillis expects. If it
		// matches the last appended value nothing below runs, so each collect is logged once.
		long lastCollectTime = Long.parseLong(lastCollectTimeStr);
		if (lastCollectTime == this.lastCollectTime) {
			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lastCollectTime);
		String contentTime = tf.format(c.getTime());
		String contentDate = df.format(c.getTime());

		lastLocationReceived.setText(contentDate);

		String accuracy = MyPreferences.get().getString("gpsLastAccuracy");
		String provider = MyPreferences.get().getString("lastProvider");
		gpsInfos.append(contentTime + " [" + provider + "]" + " acc=" + accuracy + "\n");
		this.lastCollectTime = lastCollectTime;
	}

	private final ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			trackingService = ((UpdatesService.UpdatesServiceBinder) service).getService();
			// A cancelled Timer cannot be rescheduled, so every new connection gets a fresh one.
			timer = new Timer();

			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, while views may only be touched on
					// the UI thread.
					runOnUiThread(() -> updateScreenData());
				}
			}, new Date(), 1000);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Android calls this only when the connection is lost unexpectedly; the usual stop
			// path is onPause.
			timer.cancel();
			trackingService = null;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Intent i = new Intent(GPSActivity.this, UpdatesService_.class);
		super.bindService(i, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			// Cancelled before unbinding so the per-second refreshes stop together with the
			// binding.
			timer.cancel();
		}
		super.unbindService(conn);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
