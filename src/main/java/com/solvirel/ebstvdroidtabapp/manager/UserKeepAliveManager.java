package com.solvirel.ebstvdroidtabapp.manager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.dao.UserSessionManager;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

/**
 * Keeps the user's session alive at the server while the user stays logged in. An error answer
 * ends it and goes to the screen's handler; logging out interrupts it.
 */
public class UserKeepAliveManager implements Runnable {
	/**
	 * In milliseconds: the wait between two keep-alive requests.
	 */
	private static final int KEEP_ALIVE_INTERVAL = 60000;
	private Handler handler;
	private String sessionId;

	public UserKeepAliveManager (Activity parentActivity, Handler handler, String sessionId) {
		this.handler = handler;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		Log.i("UserKeepAliveManager::run()", " Keeping the session alive");
		UserSessionManager sessionManager = UserSessionManager.getInstance();
		while (!GlobalSettings.isLoggingOut()) {
			String response = sessionManager.sendKeepAlive(sessionId);
			if (response.startsWith("Error")) {
				MessagesHandlerManager.sendError(this.handler, response);
				return;
			}
			try {
				Thread.sleep(KEEP_ALIVE_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
		Log.i("UserKeepAliveManager::run()", " Exiting after logout");
	}
}
