/*
 * A Handler that routes messages from background work to its activity, choosing by an integer
 * command stored under CMD_KEY in the message bundle. SUCCESS passes the CMD_RESPONSE text to
 * successMessage, and DISMISS and CLEANUP call the matching IAsyncCommandHandler methods. Any
 * other value, including a missing key, shows the ERR_KEY text through IErrorHandler. The activity
 * must implement whichever interface the branches it receives cast to.
 */
package com.solvirel.ebctvdroidtabapp.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.IAsyncCommandHandler;
import com.solvirel.ebctvdroidtabapp.IErrorHandler;

public class MessagesHandlerManager extends Handler{

	private Activity parentActivity;
	
	public static final int SUCCESS = 1;
	public static final int DISMISS = 2;
	public static final int CLEANUP = 3;
	/**
	 * ERROR is also the default that handleMessage uses when CMD_KEY is absent.
	 */
	public static final int ERROR   = -1;
	public static final String ERR_KEY = "error_msg";
	public static final String CMD_KEY = "CMD_MSG";
	public static final String CMD_RESPONSE = "CMD_RESPONSE";
	
	
	public MessagesHandlerManager (Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	// Sends an error text to the handler, whose screen shows it in the error dialog
	public static void sendError(Handler handler, String errMsg) {
		// No CMD_KEY is set, so handleMessage reads ERROR and takes the default branch that shows
		// this text.
		Bundle b = new Bundle();
		b.putString(ERR_KEY, errMsg);
		Message m = new Message();
		m.setData(b);
		// The message is handled on the handler's looper thread, so a worker thread can call this.
		handler.sendMessage(m);
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg != null) {
			
			Bundle b = msg.getData();
			
			if (b != null) {
				
				// For example, a bundle holding CMD_KEY=2 goes to dismissDialog, while one with no
				// CMD_KEY yields -1 and ends in the error dialog.
				int value = b.getInt(CMD_KEY, ERROR);
				switch (value) {
				
				case SUCCESS:
				{
					
					((IAsyncCommandHandler)parentActivity).successMessage(b.getString(CMD_RESPONSE));
					break;
				}
				case DISMISS:
				{
					
					((IAsyncCommandHandler)parentActivity).dismissDialog();
					break;
				}
				
				case CLEANUP:
				{
					((IAsyncCommandHandler)this.parentActivity).activityCleanup();
					break;
				}
					
				default:
				{
					// If ERR_KEY is missing, the dialog shows an empty message.
					String errStr = b.getString(ERR_KEY, "");
					Log.i("MessagesHandlerManager::handleMessage(): ", "ERR_KEY " + errStr);
					
					((IErrorHandler)this.parentActivity).showErrorDialog("Error", errStr, "OK", null, this.parentActivity);
				}
					
				}

			}
			
		}
	
	}
}
