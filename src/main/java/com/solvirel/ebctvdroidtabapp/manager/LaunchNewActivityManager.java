/*
 * Dismisses a progress dialog, starts the given intent from the parent activity, and then ends the
 * parent screen. The screen level in GlobalSettings chooses whether the parent is finished or
 * asked to clean up through IAsyncCommandHandler.
 */
package com.solvirel.ebctvdroidtabapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.solvirel.ebctvdroidtabapp.IAsyncCommandHandler;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

public class LaunchNewActivityManager implements Runnable {
	
	private Intent intent;
	private Activity parentActivity;
	private ProgressDialog initializingDialog;
	
	public LaunchNewActivityManager (Intent intent, Activity parentActivity, ProgressDialog initializingDialog) {
		this.intent = intent;
		this.parentActivity = parentActivity;
		this.initializingDialog = initializingDialog;
	}

	@Override
	public void run() {
		if (this.initializingDialog != null) {
			this.initializingDialog.dismiss();
			this.initializingDialog = null;
		}
		
		// The level is read once, before the activity starts.
		int level =  GlobalSettings.getScreenLevel();
		// With a null parent, the only step is dismissing the dialog; the intent is never started.
		if (this.parentActivity != null) {
			this.parentActivity.startActivity(intent);
			
			// At screen level 3 the activity cleans up instead of finishing
			if (level == 3) {
				((IAsyncCommandHandler)parentActivity).activityCleanup();
			}
			else
				parentActivity.finish();
		}
	}

}
