/*
 * Saves a new contact for the client in clientId: it is inserted locally with a temporary id, sent
 * to the server, and serverResponse decides the outcome. A connection error queues an
 * AddContactInternetTask instead, and a server error goes to ServerErrorHandler. On success the
 * temporary id is replaced and the contact name and new id go back to the caller.
 */
package com.galdevex.android.ajili;

import android.app.Activity;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.task.AddClientInternetTask;
import com.galdevex.android.ajili.task.AddContactInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.Usage;

public class NewContactActivity extends ContactActivity {
	@Override
	public void performAction() {
		contact.setId(getInvalidId());
		contact.setClientId(clientId);
		DatabaseHelper.get().insert(contact);
		DialogHelper.showContactingServerDialog(NewContactActivity.this);
		ServerConnection.getInstance().addContact(contact, this, false);

	}

	/**
	 * A negative client id marks a client that exists only locally; the contact task is added as
	 * an ID listener on that client's queued add task, when one exists.
	 */
	public void proceedOffline() {
		final AddContactInternetTask contactTask = new AddContactInternetTask(
				NewContactActivity.this,
				contact,
				MyPreferences.get().getServerAlias()
		);
		Usage.track("Offline: novo contato");
		if (contact.getClientId() < 0) {
			AddClientInternetTask clientTask;
			clientTask = TaskScheduler.get().getAddClientTask(contact.getClientId());
			if (clientTask != null) {
				clientTask.addIDListener(contactTask);
			}
		}
		TaskScheduler.get().addTask(contactTask);
		DialogHelper.showNoInternetDialog(this, NewContactActivity.this);
	}

	@Override
	public void serverResponse(String response) {
		DialogHelper.dismissCurrentDialog();

		if (response.startsWith("connErro ")) {
			proceedOffline();
		} else if (response.startsWith("Erro ")) {
			ServerErrorHandler.getInstance().handle(this, response);
		} else {
			Usage.track("Novo cliente criado");
			// substring(3) skips a three-character prefix, and the rest must be a plain integer or
			// parseInt throws.
			int newId = Integer.parseInt(response.substring(3));
			DatabaseHelper.get().updateSQLableId(contact, newId);
			this.getIntent().putExtra("contactName", contact.getName());
			this.getIntent().putExtra("contactId", newId);
			this.setResult(Activity.RESULT_OK, this.getIntent());
			finish();
		}

	}
}
