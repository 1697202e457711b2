/*
 * A task to run on the UI thread that closes a progress dialog and then starts a prepared intent
 * from the parent activity. Each constructor accepts a different mix of activity, dialog and
 * intent, and the fields it does not take are set to null. run only starts the activity when both
 * the activity and the intent are present, so the other forms only dismiss the dialog. getInstance
 * is a factory for the three-argument form.
 */
package com.solvirel.ebctvdroidtabapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

public class LaunchChannelsDVRListingScreenActivityManager implements Runnable {
	
	private Activity parentActivity;
	private ProgressDialog intializingDialog;
	private Intent intentActivity;
	
	/**
	 * With no dialog and no intent, run does nothing.
	 */
	public LaunchChannelsDVRListingScreenActivityManager (Activity parentActivity) {
		this.parentActivity = parentActivity;
		this.intentActivity = null;
		this.intializingDialog = null;
	}
	
	public LaunchChannelsDVRListingScreenActivityManager (Activity parentActivity, ProgressDialog intializingDialog) {
		this.parentActivity = parentActivity;
		this.intializingDialog = intializingDialog;
		this.intentActivity = null;
	}
	
	/**
	 * The parent activity is null here, so run will only dismiss the dialog.
	 */
	public LaunchChannelsDVRListingScreenActivityManager (ProgressDialog intializingDialog, Intent intentActivity) {
		this.parentActivity = null;
		this.intentActivity = intentActivity;
		this.intializingDialog = intializingDialog;
	}
	
	public LaunchChannelsDVRListingScreenActivityManager (Activity parentActivity, ProgressDialog intializingDialog, Intent intentActivity) {
		this.parentActivity = parentActivity;
		this.intentActivity = intentActivity;
		this.intializingDialog = intializingDialog;
	}

	public static LaunchChannelsDVRListingScreenActivityManager getInstance (Activity parentActivity, ProgressDialog intializingDialog, Intent intentActivity) {
		return new LaunchChannelsDVRListingScreenActivityManager (parentActivity, intializingDialog, intentActivity);
	}

	@Override
	public void run() {
		// Clearing the field after dismissal makes a repeated run skip the dialog.
		if (this.intializingDialog != null) {
			this.intializingDialog.dismiss();
			this.intializingDialog = null;
		}
	
		// The activity is started only when both parts are present; otherwise this run just
		// dismisses the dialog.
		if (this.parentActivity != null && (this.intentActivity != null)) {
			this.parentActivity.startActivity(this.intentActivity);
			return;
		}
	}
}
