/*
 * Calendar tab screen that lists scheduled visits held by CalendarTabFragment, found under the tag
 * "calendarFragmentTag". It asks ServerConnection for the scheduled visits, stores the reply
 * through DatabaseHelper, and then reloads the fragment's adapter, whatever the outcome. The menu
 * can reverse the list order, show or hide earlier days, or open the scheduling screen. Returning
 * from that screen triggers the same reload. Most methods reach straight into the fragment's
 * adapter and list fields, so the fragment must be attached under that tag before they run.
 */
package com.galdevex.android.ajili.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.ScheduleNewVisitActivity_;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.lists.CalendarItemView_;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.Collections;

/**
 * Main calendar screen
 * 
 */
public class CalendarTabActivity extends MyTabActivity {

	/**
	 * Request code that lets onActivityResult recognise a return from the scheduling screen.
	 */
	private static final int SCHEDULE_VISIT_REQUEST_ID = 100;

	private CalendarTabFragment calendarFragment;

	@Override
	public void makeServerRequest() {
		ServerConnection.getInstance().retrieveScheduledVisits(this);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		FORCE_UPDATE_SCHEDULE_TAB = true;
		this.calendarFragment = (CalendarTabFragment) getSupportFragmentManager().findFragmentByTag(
				"calendarFragmentTag");
		showMultiServerSelector(this);
	}

	/**
	 * Create options menu, hiding the new visit option when schedule edition is blocked
	 * 
	 * @return always <code>true</code>
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_options_visits, menu);
		// Only an explicit Boolean TRUE hides the option, so a missing or null parameter leaves it
		// visible.
		boolean calendarIsBlocked = Boolean.TRUE.equals(MyPreferences.get().getParameterValue(Parameter.BLOCK_SCHEDULE_AND_VISITS_EDITION));
		menu.findItem(R.id.newVisit).setVisible(!calendarIsBlocked);
		return true;
	}

	/**
	 * Reverses the adapter's backing list in place, so choosing the option twice restores the
	 * first order; the notify is posted to the UI thread.
	 */
	public void reverseOrder() {
		Collections.reverse(calendarFragment.adapter.getList());
		runOnUiThread(() -> calendarFragment.adapter.notifyDataSetChanged());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.calendar_options_by_last_visit) {
			reverseOrder();
			return true;
		}
		if (itemId == R.id.newVisit) {
			scheduleNewVisit();
			return true;
		}
		if (itemId == R.id.showHideDaysBefore) {
			// Flips the adapter's current flag, then invalidates and relayouts the list so rows
			// are rebuilt with the new setting.
			boolean showDaysBefore = !calendarFragment.adapter.isShowDaysBefore();
			calendarFragment.adapter.setShowDaysBefore(showDaysBefore);
			calendarFragment.list.invalidate();
			calendarFragment.list.requestLayout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void updateScreenData() {
		CalendarItemView_.updateUserPosition();
		// The fragment is looked up again instead of reusing the field, so the reload reaches the
		// instance currently under the tag.
		this.calendarFragment = (CalendarTabFragment) getSupportFragmentManager().findFragmentByTag(
				"calendarFragmentTag");
		this.calendarFragment.adapter.reload();
		this.runOnUiThread(() -> calendarFragment.adapter.notifyDataSetChanged());
	}

	private final void scheduleNewVisit() {
		startActivityForResult(new Intent(this, ScheduleNewVisitActivity_.class), SCHEDULE_VISIT_REQUEST_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result code, including a cancel, reloads the list for this request.
		if (requestCode == SCHEDULE_VISIT_REQUEST_ID) {
			updateScreenData();
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean shouldTryToContactServerOnResume() {
		return true;
	}

	@Override
	public void serverResponse(String response) {
		DialogHelper.dismissCurrentDialog();

		// A connection failure keeps the force-update flag as it is and just shows the stored
		// items; a server error also clears it.
		if (response.startsWith("connErro ")) {
			updateScreenData(); // update to show old calendar items
			return;
		}

		if (response.startsWith("Erro ")) {
			FORCE_UPDATE_SCHEDULE_TAB = false;
			updateScreenData(); // update to show old calendar items
			return;
		}
		try {
			// The first three characters are dropped before splitting on "#": "abcv1#v2" yields
			// ["v1", "v2"], while "abc" yields [""], so the database is left untouched.
			response = response.substring(3);
			String[] visits = response.split("#");
			if (visits[0].length() != 0) {
				DatabaseHelper.get().updateVisits(visits);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showErrorDialog(this,
					getString(R.string.server_connection_data_error) + e);
		}

		updateScreenData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first BACK press skips super, so the activity's default back handling never starts
		// here; repeats and other keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// don't process BACK button in this activity.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected int getMyView() {
		return R.layout.calendar_screen;
	}

	@Override
	protected int getTabTitle() {
		return R.string.section_calendar;
	}

}
