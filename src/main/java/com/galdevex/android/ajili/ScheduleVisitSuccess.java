/*
 * Dialog callback that closes the given scheduling activity whenever the dialog is dismissed,
 * whatever button was pressed.
 */
package com.galdevex.android.ajili;

import com.galdevex.android.ajili.util.DialogHelper;

public class ScheduleVisitSuccess implements DialogHelper.DialogCallback {
	
	private final ScheduleVisitActivity activity;

    public ScheduleVisitSuccess(ScheduleVisitActivity context) {
		activity = context;
	}
	
	@Override
	public void didDismissDialog(DialogHelper.DialogButton which) {
		activity.finish();
	}
	

}
