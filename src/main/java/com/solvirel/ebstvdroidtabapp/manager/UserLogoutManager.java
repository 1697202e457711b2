/*
 * Runs on a worker thread to log out. It first sets the logging-out flag and interrupts the stored
 * keep-alive thread. It then sends the logout for the session held in GlobalSettings. Finally it
 * posts the login-screen launch, together with the progress dialog, to the UI thread. The launch
 * happens whatever the logout answer is; the answer is only logged.
 */
package com.solvirel.ebstvdroidtabapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.dao.UserSessionManager;
import com.solvirel.ebctvdroidtabapp.manager.LaunchNewActivityManager;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;
import com.solvirel.ebstvdroidtabapp.UserLoginScreenActivity;

/**
 * Stops the keep-alive thread, logs the user out at the server and opens the login screen.
 */
public class UserLogoutManager implements Runnable {
	private Activity parentActivity;
	private ProgressDialog initializingDialog;

	public UserLogoutManager (Activity parentActivity, Handler handler, String sessionId, ProgressDialog initializingDialog) {
		this.parentActivity = parentActivity;
		this.initializingDialog = initializingDialog;
	}

	@Override
	public void run() {
		Log.i("UserLogoutManager::run()", " Proceeding with logout");
		// Set before the interrupt, so the keep-alive loop stops whether it wakes from its sleep
		// or finishes a request first.
		GlobalSettings.setLoggingOut(true);
		Thread keepAliveThread = GlobalSettings.getUserKeepAliveThread();
		if (keepAliveThread != null) {
			keepAliveThread.interrupt();
			// Once this is cleared, a second logout finds no thread to interrupt.
			GlobalSettings.setUserKeepAliveThread(null);
		}

		String response = UserSessionManager.getInstance().doUserLogout(GlobalSettings.getUser());
		Log.i("UserLogoutManager::run()", " Logout answer " + response);

		Intent loginScreenIntent = new Intent(parentActivity, UserLoginScreenActivity.class);
		parentActivity.runOnUiThread(new LaunchNewActivityManager(loginScreenIntent, parentActivity, initializingDialog));
	}
}
