/*
 * Queues cancellation of a scheduled visit, with a replacement observation text and a reason code,
 * and sends it through ServerConnection when run. Its serial form has six tab-separated fields:
 * type code, visit id, observation, reason, listener ids and task id. It can listen to another
 * task and take the id that task reports as its visit id.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.tab.MyTabActivity;

public class CancelScheduledVisitInternetTask extends InternetTask {
	int visitId;
	String newObs;
	int cancelReason;
	
	public CancelScheduledVisitInternetTask(Context context, int visitId, String newObs, int cancelReason, String serverAlias){
		super(context, serverAlias);
		this.visitId = visitId;
		this.newObs = newObs;
		this.cancelReason = cancelReason;
	}
	
	@Override
	public String toSerialString(){
		return new StringBuffer(CANCEL_SCHEDULED_VISIT_TASK)
			.append("\t").append(visitId)
			.append("\t").append(newObs)
			.append("\t").append(cancelReason)
			.append("\t").append(getListenerIds())
			.append('\t').append(getId())
			.toString();
	}

	public static CancelScheduledVisitInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		// parts[2] is the observation, passed on as-is; the indexes follow the order written by
		// toSerialString.
		final int visitId = Integer.parseInt(parts[1]);
		final int reason = Integer.parseInt(parts[3]);
		CancelScheduledVisitInternetTask task = new CancelScheduledVisitInternetTask(context, visitId, parts[2], reason, serverAlias);
		task.loadIdListenersToRestore(parts[4]);
		task.setId(Long.valueOf(parts[5]));
		return task;
	}
	@Override
	public void execute(Context context) {
		ServerConnection.getInstance(serverAlias).cancelScheduledVisit(visitId, newObs, cancelReason, this, true);
	}

	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		// Set before the response is checked, so the schedule tab is flagged for refresh even
		// after a connection error.
		MyTabActivity.FORCE_UPDATE_SCHEDULE_TAB = true;
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			// server errors are ignored
		}
		// Server errors fall through to true, so the task is treated as finished and not retried.
		return true;
	}

	@Override
	public void receiveId(int deprec, InternetTask caller){
		this.visitId = deprec;
	}
	
	public int getVisitId() {
		return visitId;
	}

	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}

	public String getNewObs() {
		return newObs;
	}

	public void setNewObs(String newObs) {
		this.newObs = newObs;
	}

	public int getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(int cancelReason) {
		this.cancelReason = cancelReason;
	}
	
}
