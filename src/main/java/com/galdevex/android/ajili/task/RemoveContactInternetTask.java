/*
 * Queues deletion of a contact by id and sends it through ServerConnection. Its serial form is
 * type code, contact id, listener ids and task id. Only connection errors keep it queued; a server
 * error still counts as completion.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.net.ServerConnection;

public class RemoveContactInternetTask extends InternetTask {
	int contactId;
	
	public RemoveContactInternetTask(Context context, int contactId, String serverAlias){
		super(context, serverAlias);
		this.contactId = contactId;
	}
	
	@Override
	public void execute(Context context) {
		ServerConnection.getInstance().removeContact(contactId, this, true);
	}
	
	@Override
	public String toSerialString(){
		return new StringBuffer(REMOVE_CONTACT_TASK)
			.append("\t").append(contactId)
			.append('\t').append(getListenerIds())
			.append('\t').append(getId())
			.toString();
	}
	
	public static RemoveContactInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		// The new task's constructor id is then overwritten with parts[3], the id it had when
		// saved.
		final int deletedId = Integer.parseInt(parts[1]);
		final RemoveContactInternetTask task = new RemoveContactInternetTask(context, deletedId, serverAlias);
		task.loadIdListenersToRestore(parts[2]);
		task.setId(Long.valueOf(parts[3]));
		return task;
	}
	
	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			// server errors are ignored
		}
		return true;
	}
}
