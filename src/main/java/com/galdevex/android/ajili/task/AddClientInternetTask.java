/*
 * Queues creation of a client, possibly with its contact, and reconciles local temporary ids once
 * the server answers. The task is stored as tab-separated fields (type code, Gson JSON of the
 * wrapper, listener ids, task id) and rebuilt by fromSerialString. execute passes the wrapper to
 * ServerConnection with this task as callback. The base class's serverResponse then calls
 * subReceiveServerResponse, which rewrites ids in the database and forwards the new client id to
 * registered listeners.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ClientWrapper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

/**
 * Client is added when internet is available. This id here is the tempId!
 * 
 */
public class AddClientInternetTask extends InternetTask {
	ClientWrapper wrapper;
	
	public AddClientInternetTask(Context context, ClientWrapper wrapper, String serverAlias){
		super(context, serverAlias);
		this.wrapper = wrapper;
	}
	
	public ClientWrapper getClient(){
		return wrapper;
	}
	
	@Override
	public String toSerialString(){
		return ADD_CLIENT_TASK+"\t"+toString(wrapper)+"\t"+getListenerIds()+"\t"+getId();
	}		
	private String toString(ClientWrapper wrapper){
		return ServerConnection.getGson().toJson(wrapper);
	}
	
	private static ClientWrapper fromString(String serialString){
		return ServerConnection.getGson().fromJson(serialString, ClientWrapper.class);
	}
	
	public static AddClientInternetTask fromSerialString(Context context, String serialString, String serverAlias){
		final String[] parts = TextUtils.split(serialString, "\t");
		// Indexes follow toSerialString: parts[1] is the JSON wrapper, parts[2] the listener ids
		// and parts[3] the task id, which replaces the fresh id the constructor just drew.
		AddClientInternetTask task = new AddClientInternetTask(context, fromString(parts[1]), serverAlias);
		task.loadIdListenersToRestore(parts[2]);
		task.setId(Long.valueOf(parts[3]));
		return task;
	}

	@Override
	public void execute(Context context) {
		ServerConnection.getInstance(serverAlias).saveClient(wrapper, this, true);
	}

	@Override
	public boolean subReceiveServerResponse(Context context, String resp) {
		if (resp.startsWith("connErro ")) {
			return false;
		} else if (resp.startsWith("Erro ")) {
			final int index = resp.indexOf("msg=");
			// The error text starts after "msg=" when present, otherwise right after the "Erro "
			// prefix: "Erro msg=x" gives "x", and "Erro falha" gives "falha".
			final String errorMsg = resp.substring(index > 0 ? index+4 : 5);
			
			final Client client = wrapper.getClient();
			// Keyed by the client's temporary id; returning false makes serverResponse keep the
			// task and report an error to the scheduler.
			MyPreferences.get().putString("addCliErr"+client.getId(), errorMsg);
			
			PostLog.get().post("Server error while 'add client task': "+resp, null);
			return false;
		} else {
			try {
				final String s = resp.substring(3); // TID1
				final String[] parts = s.split("\t");
				/**
				 * It can receive 1 or 2 SQLable: Client or Client + Contact.
				 */
				final Client client = new Client().buildFromServerString(parts[0]);
				
				final DatabaseHelper db = DatabaseHelper.get(serverAlias);
				db.updateSQLableId(wrapper.getClient(), client.getId());
				
				// A second field means the server also created the contact, so its local id is
				// rewritten and the separate pending add-contact task for it is dropped.
				if (parts.length >= 2) {
					final Contact contact = new Contact().buildFromServerString(parts[1]);
					db.updateSQLableId(wrapper.getContact(), contact.getId());
					
					TaskScheduler.get(serverAlias).removeAddContactTask(wrapper.getContact().getId());
				}
				
				super.setIdOnListeners(client.getId(), this);
			} catch (Exception e) {
				// Parse failures are only logged; the method still returns true, so the task
				// counts as done.
				final String error = "Exception processing "+getClass().getSimpleName()+": "+e.getMessage();
				PostLog.get().post(error, e);
			}
		}
		return true;
	}
	
	public int getClientId() {
		return wrapper.getClient().getId();
	}
}
