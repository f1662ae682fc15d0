/*
 * Queues an edit of an existing contact for upload. Its serial form stores the contact's server
 * string passed through ServerUtils.encode, and fromSerialString decodes it before rebuilding the
 * contact, so the two must stay paired. Only connection errors keep it queued; server errors are
 * accepted as completion.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.ServerUtils;

public class ChangeContactInternetTask extends InternetTask {
	Contact contact;
	
	public ChangeContactInternetTask(Context context, Contact contact, String serverAlias){
		super(context, serverAlias);
		this.contact = contact;
	}
	
	@Override
	public String toSerialString(){
		return new StringBuffer(CHANGE_CONTACT_TASK)
			// the contact string is stored encoded
			.append("\t").append(ServerUtils.encode(contact.toServerString())) 
			.append('\t').append(getListenerIds())
			.append('\t').append(getId())
			.toString();
	}
	
	public static ChangeContactInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		// the stored contact string is encoded
		final Contact contact = new Contact().buildFromServerString(ServerUtils.decode(parts[1])) ;
		ChangeContactInternetTask task = new ChangeContactInternetTask(context, contact, serverAlias);
		task.loadIdListenersToRestore(parts[2]);
		task.setId(Long.valueOf(parts[3]));
		return task;
	}

	@Override
	public void execute(Context context) {
		ServerConnection.getInstance(serverAlias).changeContact(contact, this, true);
	}

	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			// do nothing
		}
		return true;
	}
	
	/**
	 * this is to update "temp ids" that turned into real ids after task is added and then executed. 
	 */
	@Override
	public void receiveId(int id, InternetTask caller){
		// An id from any caller replaces the contact id, so an edit queued while the contact still
		// had a temporary id is sent with the server id.
		contact.setId(id);
	}
}
