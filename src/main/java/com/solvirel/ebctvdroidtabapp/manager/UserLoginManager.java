/*
 * Background login: it signs in through UserSessionManager, fetches the user's subscribed
 * channels, stores them on the session, and stores the session in GlobalSettings. A non-null
 * channel list counts as success. On success it clears the logging-out flag and posts
 * LaunchChannelsDVRListingScreenActivityManager to the UI thread, which dismisses the dialog and
 * opens HomePage. Otherwise it sends the error text held in GlobalSettings to the handler as an
 * error message. This code dismisses the dialog only on the success path.
 */
package com.solvirel.ebctvdroidtabapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.HomePage;
import com.solvirel.ebctvdroidtabapp.dao.UserSessionManager;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import java.util.ArrayList;

public class UserLoginManager implements Runnable {
	private String email;
	private String password;
	private String deviceUDID;
	private Activity parentActivity;
	private Handler handler;
	private ProgressDialog initializingDialog;
		
	public UserLoginManager (Activity activity, Handler handler, String email, String password, String deviceUDID, ProgressDialog initializingDialog) {
		this.parentActivity = activity;
		this.handler = handler;
		this.email = email;
		this.password = password;
		this.initializingDialog = initializingDialog;
		this.deviceUDID = deviceUDID;
	}
	
	public String getDeviceUDID() {
		return deviceUDID;
	}

	/**
	 * run reads the field when it starts, so a change affects only runs that begin later.
	 */
	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	@Override
	public void run() {
		Log.i("LaunchLoginActivity::run()", " Proceeding with login");
		
		UserSessionManager sessionManager = UserSessionManager.getInstance(email, password, deviceUDID);
		UserSession session = sessionManager.doUserLogin();
		ArrayList<ChannelDTO> channels = sessionManager.getUserSubscribedChannels(session);
		session.setUserSubscribedChannels(channels);
		// The session is stored before the channel check, so it is kept in GlobalSettings even
		// when login is reported as failed.
		GlobalSettings.setUser(session);
		
		// Only null means failure; an empty channel list still opens the home page.
		if (channels != null) {
			GlobalSettings.setLoggingOut(false);
			Intent channelScreenIntent = new Intent(parentActivity, HomePage.class);
			
			// Dismissal and the activity start run on the UI thread, not on this worker thread.
			parentActivity.runOnUiThread(new LaunchChannelsDVRListingScreenActivityManager(parentActivity, initializingDialog, channelScreenIntent));
		}
		else {
			// The text is delivered without a command key, so a MessagesHandlerManager shows it in
			// its error dialog.
			this.sendServerErrorToParentThreadHandler(GlobalSettings.getErrMessage());
		}
		
		System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");
	}
	
	private void sendServerErrorToParentThreadHandler (String errMsg) {
		MessagesHandlerManager.sendError(this.handler, errMsg);
	}

}
