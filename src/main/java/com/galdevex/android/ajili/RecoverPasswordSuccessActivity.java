/*
 * Confirmation screen whose return button starts LogonActivity and passes the email extra on as
 * its "login" extra.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.widget.Button;

import com.galdevex.android.ajili.util.MyActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.recover_password_success_screen)
public class RecoverPasswordSuccessActivity extends MyActivity {


	@ViewById(R.id.returnButton) Button returnButton;
	@Extra("email") String email;
	
	@AfterViews
	public void afterViews() {
		returnButton.setOnClickListener(v -> {
			Intent i = new Intent(RecoverPasswordSuccessActivity.this, LogonActivity.class);
			// If the email extra was never supplied, email is null and that null is passed on as
			// the login extra.
			i.putExtra("login", email);
			RecoverPasswordSuccessActivity.this.startActivity(i);
		});
	}
}
