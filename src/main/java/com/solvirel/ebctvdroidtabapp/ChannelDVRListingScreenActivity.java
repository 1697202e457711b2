/*
 * Shows the DVR recordings of the channel picked on the home screen in a grid and opens the video
 * player when an item with an HLS stream URL is tapped. Its inputs come from GlobalSettings: the
 * user, the active channel list and the selected channel index, which HomePage sets before
 * starting the DVR load. A tap stores the position and a playing-DVR flag in GlobalSettings, and
 * the player intent carries no extras, so the choice reaches the player only through those shared
 * values. The back key, the back button and the error dialog's OK all end in activityCleanup,
 * which dismisses any progress dialog and finishes.
 */
package com.solvirel.ebctvdroidtabapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.dto.DVRDTO;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import java.util.ArrayList;

public class ChannelDVRListingScreenActivity extends Activity
		implements IErrorHandler, IAsyncCommandHandler {

	private TextView firstNameText;
	private GridView dvrGridView;
	private Handler handler;
	/**
	 * Log tag used by onConfigurationChanged; the other log calls pass their own literal tags.
	 */
	private static String tagAppClass = ChannelDVRListingScreenActivity.class
			.getSimpleName();
	private DVRListingAdapter dvrAdapter;
	/**
	 * The same list instance is handed to DVRListingAdapter, so a grid position from a click
	 * indexes exactly the entry the adapter drew at that position.
	 */
	private ArrayList<DVRDTO> selectedChannelsDVRList;

	/**
	 * Progress dialog shared by dismissDialog and activityCleanup; null means no dialog is
	 * showing, which lets both methods be called more than once.
	 */
	protected ProgressDialog initializingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_dvr_listing);

		// Records this screen's level in GlobalSettings; the same value is set again on the back
		// paths.
		GlobalSettings.setScreenLevel(4);

		handler = new MessagesHandlerManager(this);
		firstNameText = (TextView) findViewById(R.id.txtFirstName);
		dvrGridView = (GridView) findViewById(R.id.dvr_list_view);

		// Validate Selected User is not null and has subscribed
		// channels,otherwise Exit
		if ((GlobalSettings.getUser() == null)
				|| (GlobalSettings.getUser().getUserSubscribedChannels() == null)) {
			// finish() only schedules the close and returns, so the else branch is what keeps the
			// rest of setup from running without a user or channel list.
			finish();
		} else {

			// The selected index must be a valid position in the active channel list; for example,
			// tapping the third tile on HomePage stores 2, so the DVR list of element 2 is shown
			// here.
			selectedChannelsDVRList = GlobalSettings.getArrayActiveChannelsList()
					.get(GlobalSettings.getSelectedChannel()).getDvrList();

			dvrAdapter = new DVRListingAdapter(this, selectedChannelsDVRList);

			// Set the First Name of the Selected User
			firstNameText.setText(GlobalSettings.getUser().getFirstName());

			// Set the List of DVR Items of the Selected Channel
			dvrGridView.setAdapter(dvrAdapter);

			dvrGridView.setFocusable(true);
			// Giving the grid focus lets key navigation move between items without a touch first.
			dvrGridView.requestFocus();

			dvrGridView
					.setOnItemClickListener(new HandleChannelPlayClickSelectionListener());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onBackClick(View v) {
		Log.i("ChannelListingScreenActivity::onBackClick()", "Exiting");
		GlobalSettings.setScreenLevel(4);
		activityCleanup();
	}

	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		// Only Back triggers cleanup; every key, Back included, still goes on to the default
		// handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("ChannelListingScreenActivity::onKeyDown()",
					"Back key pressed Exiting");
			GlobalSettings.setScreenLevel(4);
			activityCleanup();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showErrorDialog(String errorTitle,
								String errorMessage,
								String buttonTxt,
								DialogInterface.OnClickListener onClickListener,
								Context ctx){

		Log.i("ChannelListingScreenActivity::showErrorDialog()", " showing Error Dialog");
		// The label is fixed to OK and the passed listener is replaced by
		// ServerConnectionDialogListener, so confirming any error on this screen closes it.
		Dialogs.errorDialogOneButton(errorTitle,
				errorMessage,
				"OK",
				new ServerConnectionDialogListener(),
				ctx);
	}

	/**
	 * Click handler for the error dialog: whichever button is pressed, the screen is cleaned up
	 * and closed.
	 */
	private class ServerConnectionDialogListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// OK clicked, Exit
			Log.i("ChannelListingScreenActivity:ServerConnectionDialogListener::onClick()",
					" Exiting App...");

			activityCleanup();

		} // onClick

	};// class ServerConnectionDialogListener

	// IAsyncCommandHandler-Interface
	@Override
	public void dismissDialog() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}// dismissDialog


	@Override
	public void activityCleanup(){
		// Dismissing before finish() keeps the dialog from outliving the window it was shown over.
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		finish();
	}

	@Override
	public void successMessage(String errorMsg){
		// Success messages have no visible effect on this screen.
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		Log.d(tagAppClass, "onConfigurationChanged():: Called...");
		super.onConfigurationChanged(configuration);

		// Landscape switches to full screen with dimmed system bars; any other orientation clears
		// full screen and shows the bars again, so each branch undoes the other's flags.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			Log.d(tagAppClass, "onConfigurationChanged():: LANDSCAPE ORIENTATION");
		}
		else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			Log.d(tagAppClass, "onConfigurationChanged():: PORTRAIT ORIENTATION");
		}
	}

	private class HandleChannelPlayClickSelectionListener implements
			AdapterView.OnItemClickListener {

		/**
		 * Handles a tap on a DVR item: records the choice, then starts playback only when a stream
		 * URL exists.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {


			Log.i("HandleChannelPlayClickSelectionListener::onItemClick()",
					" Playing Item at Position " + position);

			// Store the Clicked DVR Item in Global Settings
			GlobalSettings.setSelectedDVRItem(position);
			GlobalSettings.setPlayingDVR(true);

			// Play only if the selected Item has an HLS Stream URL
			DVRDTO selectedDVR =selectedChannelsDVRList.get(position);
			// A null entry, or a null or empty HLS URL, ends the click with nothing started.
			if((selectedDVR != null) &&
					(selectedDVR.getDvrHLSStreamURL() != null) &&
							(!selectedDVR.getDvrHLSStreamURL().isEmpty()))
			{
				Log.i("HandleChannelPlayClickSelectionListener::onItemClick()", " Playing URL " +  selectedChannelsDVRList.get(position).getDvrHLSStreamURL());
				Intent videoPlayerActivity = new Intent(ChannelDVRListingScreenActivity.this,
						VideoPlayerActivity.class);
				startActivity(videoPlayerActivity);
			}
		}
	}// class HandleChannelPlayClickSelectionListener

}
