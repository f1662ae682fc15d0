/*
 * Queues a change of date and time for a scheduled visit. The visit is stored in full through its
 * server string, but execute sends only its id and a Date built from getDateTime, read as epoch
 * milliseconds. Connection errors keep the task queued and server errors count as done; either way
 * the schedule tab is flagged for refresh.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.tab.MyTabActivity;

import java.util.Date;

public class ChangeScheduledVisitInternetTask extends InternetTask {
	private ScheduledVisit visit;
	
	public ChangeScheduledVisitInternetTask(Context context, ScheduledVisit visit, String serverAlias) {
		super(context, serverAlias);
		this.visit = visit;
	}
	
	public ScheduledVisit getScheduledVisit(){
		return visit;
	}

	@Override
	public void execute(Context context) {
		ServerConnection.getInstance(serverAlias).changeScheduledVisit(visit.getId(), new Date(visit.getDateTime()), this, true);
	}

	@Override
	public String toSerialString() {
		return new StringBuffer(CHANGE_SCHEDULED_VISIT_TASK)
			.append("\t").append(visit.toServerString())
			.append('\t').append(getListenerIds())
			.append('\t').append(getId())
			.toString();
	}	
	
	public static ChangeScheduledVisitInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		final ScheduledVisit visit = new ScheduledVisit().buildFromServerString(parts[1]);
		ChangeScheduledVisitInternetTask task = new ChangeScheduledVisitInternetTask(context, visit, serverAlias);
		task.loadIdListenersToRestore(parts[2]);
		task.setId(Long.valueOf(parts[3]));
		return task;
	}
	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			// server errors are ignored
		}
		return true;
	}

	@Override
	public void receiveId(int id, InternetTask caller) {
		// Lets a task that creates the visit replace a temporary visit id before this change is
		// sent.
		visit.setId(id);
	}
}
