/*
 * Queues creation of a scheduled visit on the server. On success the visit's local temporary id is
 * replaced with the server id, listeners receive it, and the schedule tab is flagged for refresh.
 * It can also listen to a contact-creating task and take that id as the visit's contact id.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.tab.MyTabActivity;

public class ScheduleVisitInternetTask extends InternetTask {
	ScheduledVisit schedule;
	
	public ScheduleVisitInternetTask(Context context, ScheduledVisit schedule, String serverAlias){
		super(context, serverAlias);
		this.schedule = schedule;
	}
	
	public ScheduledVisit getScheduledVisit(){
		return schedule;
	}
	
	@Override
	public String toSerialString(){
		return new StringBuffer(SCHEDULE_VISIT_TASK)
			.append("\t").append(schedule.toServerString())
			.append('\t').append(getListenerIds())
			.append('\t').append(getId())
			.toString();
	}
	
	public static ScheduleVisitInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		final ScheduledVisit visit = new ScheduledVisit().buildFromServerString(parts[1]);
		final ScheduleVisitInternetTask task = new ScheduleVisitInternetTask(context, visit, serverAlias);
		task.loadIdListenersToRestore(parts[2]);
		task.setId(Long.valueOf(parts[3]));
		return task;
	}
	
	@Override
	public void execute(Context context) {
		ServerConnection.getInstance().scheduleNewVisit(schedule, this, true);
	}

	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			// server errors are ignored
			return true;
		} else {
			try {
				// The text after the first three characters must parse as an integer; otherwise
				// the exception is only logged and the task still counts as done.
				final int id = Integer.parseInt(resp.substring(3)); // TID1
				DatabaseHelper.get().updateSQLableId(schedule, id);
				super.setIdOnListeners(id, this);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("ajili-debug", "Exception processing ScheduleVisitTask: "+e);
			}
		}
		// Reached only on the success branch, even when the id failed to parse; the error branches
		// return earlier without setting the flag.
		MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
		return true;
	}

	public int getScheduleId() {
		return schedule.getId();
	}
	
	@Override
	public void receiveId(int id, InternetTask caller){
		// An id from any caller is taken as the contact id and written to the database, so a visit
		// scheduled for a contact that is still awaiting creation gets the contact's server id.
		schedule.setContactId(id);
		DatabaseHelper.get().updateSQLable(schedule);
	}
}
