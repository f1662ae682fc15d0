/*
 * Queues creation of a contact on the server and, when the answer arrives, swaps the contact's
 * temporary id for the server one and passes it on to listeners. It can itself listen to an
 * AddClientInternetTask, so a contact made for a client not yet on the server picks up the real
 * client id before it is sent.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.PostLog;

/**
 * Contact is added when internet is available. This id here is the tempId!
 * 
 *
 */
public class AddContactInternetTask extends InternetTask {
	Contact contact;
	
	public AddContactInternetTask(Context context, Contact contact, String serverAlias){
		super(context, serverAlias);
		this.contact = contact;
	}
	
	public Contact getContact(){
		return contact;
	}
	
	@Override
	public String toSerialString(){
		return new StringBuffer(ADD_CONTACT_TASK)
			.append("\t").append(contact.toServerString())
			.append("\t").append(getListenerIds())
			.append('\t').append(getId())
			.toString();
	}
	
	public static AddContactInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		AddContactInternetTask task = new AddContactInternetTask(context, new Contact().buildFromServerString(parts[1]), serverAlias);
		task.loadIdListenersToRestore(parts[2]);
		task.setId(Long.valueOf(parts[3]));
		return task;
	}

	@Override
	public void execute(Context context) {
		ServerConnection.getInstance(serverAlias).addContact(contact, this, true);
	}
	
	@Override
	public void receiveId(int id, InternetTask caller){
		// Only ids from a client-creating task are taken; the contact's client id is updated in
		// memory and in the database.
		if (caller instanceof AddClientInternetTask) {
			contact.setClientId(id);
			DatabaseHelper.get().updateSQLable(contact);
		}
	}

	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			// Returning false keeps the task queued and reports an error to the scheduler.
			return false;
		} else {
			try {
				// If the text after the first three characters is not an integer, this throws; the
				// exception is logged below and the task still counts as a success.
				final int id = Integer.parseInt(resp.substring(3)); //TID1
				
				final DatabaseHelper db = DatabaseHelper.get(serverAlias);
				db.updateSQLableId(contact, id);
				
				super.setIdOnListeners(id, this);
			} catch (Exception e) {
				final String error = "Exception processing "+getClass().getSimpleName()+": "+e.getMessage();
				PostLog.get().post(error, e);
			}
		}
		return true;
	}

	public int getContactId() {
		return contact.getId();
	}
}
