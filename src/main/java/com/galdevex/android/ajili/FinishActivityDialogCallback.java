/*
 * Closes the given activity as soon as a dialog is dismissed, whichever button dismissed it, so a
 * dialog can end its screen.
 */
package com.galdevex.android.ajili;

import android.app.Activity;

import com.galdevex.android.ajili.util.DialogHelper;

public class FinishActivityDialogCallback implements DialogHelper.DialogCallback {

	Activity activity;
	public FinishActivityDialogCallback(Activity activity){
		this.activity=activity;
	}
	
	@Override
	public void didDismissDialog(DialogHelper.DialogButton button) {
		activity.finish();
	}

}
