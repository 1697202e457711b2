/*
 * Runs on a worker thread to fetch one channel's DVR listing, parse it and hand the outcome to the
 * UI thread. There are two outcomes. An empty response, or an answer the parser refuses or cannot
 * read, gives null; the progress dialog is then closed and an error text goes to the screen's
 * handler. Otherwise the list is stored on the channel object before the listing-screen intent is
 * posted. The dialog passed in is closed on both paths.
 */
package com.solvirel.ebctvdroidtabapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.ChannelDVRListingScreenActivity;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.DVRDTO;
import com.solvirel.ebctvdroidtabapp.service_access_layer.SolvirelClient;
import com.solvirel.ebctvdroidtabapp.util.XMLParserSolvirelService;

import java.util.ArrayList;

/**
 * Loads a channel's DVR list in the background, stores it on the channel and opens the DVR
 * listing screen.
 */
public class ChannelDVRManager implements Runnable {
	private Activity parentActivity;
	private Handler handler;
	private ChannelDTO channel;
	private ProgressDialog initializingDialog;

	public ChannelDVRManager (Activity parentActivity, Handler handler, ChannelDTO channel, ProgressDialog initializingDialog) {
		this.parentActivity = parentActivity;
		this.handler = handler;
		this.channel = channel;
		this.initializingDialog = initializingDialog;
	}

	@Override
	public void run() {
		Log.i("ChannelDVRManager::run()", " Loading DVR list of channel " + channel.getChannelId());

		// Blocks until the server answers, so run() has to run on a worker thread and never on the
		// UI thread.
		String response = SolvirelClient.getDVRListForChannel(channel.getChannelId(), channel.getChannelDVRListURL());
		// An empty answer skips parsing. The parser also returns null for a refusal or for
		// unreadable XML, so all three cases reach the else branch.
		ArrayList<DVRDTO> dvrList = response.isEmpty() ? null
				: XMLParserSolvirelService.parseChannelDVRListServerResponse(response);

		if (dvrList != null) {
			channel.setDvrList(dvrList);
			Intent dvrScreenIntent = new Intent(parentActivity, ChannelDVRListingScreenActivity.class);
			// Starting an activity and dismissing the dialog touch the UI, so both are posted to
			// the UI thread rather than run here.
			parentActivity.runOnUiThread(new LaunchChannelsDVRListingScreenActivityManager(parentActivity, initializingDialog, dvrScreenIntent));
		}
		else {
			// Closes the progress dialog without opening a screen
			parentActivity.runOnUiThread(new LaunchChannelsDVRListingScreenActivityManager(parentActivity, initializingDialog));
			MessagesHandlerManager.sendError(this.handler, "Error in loading the channel's videos");
		}
	}
}
