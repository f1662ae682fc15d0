/*
 * Queues a GPS status report made of an action code, notes and a timestamp, and sends it with
 * sendGpsStatus. Every reply reaching subReceiveServerResponse is accepted, so only the connection
 * errors handled in the base class keep it queued.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.net.ServerConnection;

public class GpsStatusTask extends InternetTask{
	int action;
	String notes;
	long time;
	
	public GpsStatusTask(Context context, int action, String notes, long time, String serverAlias){
		super(context, serverAlias);
		this.action = action;
		this.notes = notes;
		this.time = time;
	}
	
	@Override
	public String toSerialString() {
		return new StringBuffer(GPS_STATUS_TASK)
			.append('\t').append(action)
			.append('\t').append(notes)
			.append('\t').append(time)
			.toString();
	}
	
	public static GpsStatusTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		final int action = Integer.parseInt(parts[1]);
		final String notes = parts[2];
		// The serial form has no listener or task-id fields, so a restored task keeps the new id
		// from its constructor; a missing time field falls back to the current time.
		final long time = parts.length > 3 ? Long.parseLong(parts[3]) : System.currentTimeMillis();
		return new GpsStatusTask(context, action, notes, time, serverAlias);
	}

	@Override
	public void execute(Context context) {
		ServerConnection.getInstance(serverAlias).sendGpsStatus(action, notes, time, this);
	}

	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		return true;
	}
}
