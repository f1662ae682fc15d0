/*
 * Password recovery screen that prefills the server and email fields from intent extras. On submit
 * it checks both fields, saves the server alias and sends a recovery request, with this activity
 * as the callback. serverResponse handles the reply: a reply starting with "OK " opens
 * RecoverPasswordSuccessActivity and stores the typed email as the saved login, and any other
 * reply goes to ServerErrorHandler.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.Usage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.recover_password_screen)
public class RecoverPasswordActivity extends MyActivity implements ServerConnectionCallback {
	
	@ViewById(R.id.serverBox) EditText serverBox;
	@ViewById(R.id.emailBox) EditText emailBox;
	@ViewById(R.id.submitButton) Button submitButton;
	@ViewById(R.id.cancelButton) Button cancelButton;
	@Extra("server") String server;
	@Extra("email") String email;
	
	@AfterViews
	public void afterViews() {
		
		// If the extras are empty, the boxes keep whatever the layout gives them.
		if (!TextUtils.isEmpty(server)) {
			serverBox.setText(server);
		}
		
		if (!TextUtils.isEmpty(email)) {
			emailBox.setText(email);
		}
		
		submitButton.setOnClickListener(evt -> {
			server = serverBox.getText().toString();
			String msg = null;
			// Email is checked first, so when both fields are empty only the email warning
			// appears. The assignment also updates the email field.
			if (TextUtils.isEmpty(email = emailBox.getText().toString()))
				msg = RecoverPasswordActivity.this.getString(R.string.login_empty_field_email);
			else if (TextUtils.isEmpty(server))
				msg = RecoverPasswordActivity.this.getString(R.string.login_empty_field_server);

			if (msg != null) {
				DialogHelper.showWarnDialog(RecoverPasswordActivity.this, msg);
				return;
			}
			// The alias is saved before the server is contacted, so it is kept even if the request
			// fails.
			MyPreferences.get().setServerAlias(server);


			DialogHelper.showContactingServerDialog(RecoverPasswordActivity.this);
			// Example: an alias without a tilde gets the fixed domain suffix appended, while an
			// alias starting with "~" gets a page path appended instead.
			ServerConnection.getInstance().recoverPassword(
				server + (server.startsWith("~") ? "/AjiliWebDev.html" : ".ajili.com.br"), email, RecoverPasswordActivity.this);
		});
		
		cancelButton.setOnClickListener(evt -> {
			finish();
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void serverResponse(String response) {
		super.serverResponse(response); 

		// The prefix includes the trailing space, so a bare "OK" reply counts as a failure.
		if (!response.startsWith("OK ")) {
			ServerErrorHandler.getInstance().handle(RecoverPasswordActivity.this, response);
			Usage.track("Falha no login.");
			return;
		}
		
		// Show the success activity.
		RecoverPasswordSuccessActivity_.intent(this).start();

		// Store the email the user typed here as the saved login.
		SharedPreferences dataStore = this.getSharedPreferences("default", Activity.MODE_PRIVATE);
		// Saved under the key "login" in the "default" preferences, using the email box text at
		// the moment the reply arrives.
		SharedPreferences.Editor edit = dataStore.edit();
		edit.putString("login", emailBox.getText().toString());
		edit.apply();
	}
}
