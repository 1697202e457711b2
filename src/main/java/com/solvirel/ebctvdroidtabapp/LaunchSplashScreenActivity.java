/*
 * Runs the app's launch screen: it clears any earlier user's subscribed channels and channel
 * filter state, sets up preferences and stores the device's Android ID in GlobalSettings. After a
 * 300 ms delay it shows a progress dialog and starts a UserLoginManager on a new thread with empty
 * credentials and that ID. The activity is passed to the login manager as its error and
 * async-command handler, and the static progress dialog is shared with it. The manager can then
 * show an error dialog, close the progress dialog, or close the activity. Orientation changes
 * switch the window between fullscreen and normal.
 */
package com.solvirel.ebctvdroidtabapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.solvirel.ebctvdroidtabapp.manager.ChannelFilterationAndSearchManager;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.manager.UserLoginManager;
import com.solvirel.ebctvdroidtabapp.util.AppPreferencesSolvirel;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

public class LaunchSplashScreenActivity extends Activity implements IErrorHandler, IAsyncCommandHandler, ActivityCompat.OnRequestPermissionsResultCallback {
	private static String tagAppClass = "LaunchSplashScreenActivity";
	/**
	 * Static, so every instance shares it; onCreate resets it so a new instance never keeps the
	 * handler built for an earlier one.
	 */
	private static MessagesHandlerManager handler;
	/**
	 * Static and shared with the login manager, which gets it in run(); null means no progress
	 * dialog is showing.
	 */
	protected static ProgressDialog initializingDialog;
	private Intent intent = null;
	private String android_id;
	private boolean isAutoLoginSet = false;
	/**
	 * Set to true only by showErrorDialog; stays false otherwise.
	 */
	private boolean isUserAlreadyLoggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tagAppClass, "onCreate():: Called");
		// Clearing both statics first makes the handler check below true on every onCreate, so
		// each launch posts its own login task.
		handler = null;
		initializingDialog = null;

		// A user left over from an earlier session has its subscriptions and the filter manager's
		// state cleared, so channel data from that session does not reach the new login.
		if (GlobalSettings.getUser() != null) {
			Log.i(tagAppClass, "onCreate():: Cleaning last logged in user");
			GlobalSettings.getUser().unSetUserSubscribedChannels();
			ChannelFilterationAndSearchManager
					.deInitializeChannelFilterationAndSearchManager();
		}
		setContentView(R.layout.activity_launch_splash_screen);
		AppPreferencesSolvirel.initializeAppPreference(LaunchSplashScreenActivity.this);
		
		GlobalSettings.setScreenLevel(1);

		/*****************get device info****************************/
		
		android_id = Settings.Secure.getString(getContentResolver(),	Settings.Secure.ANDROID_ID); 
		// The same ID is passed to UserLoginManager in run(), so it must be read before the task
		// is posted.
		GlobalSettings.setDeviceUDID(android_id);

		if (handler == null) {
			handler = new MessagesHandlerManager(LaunchSplashScreenActivity.this);
			// Posting the task instead of running it here lets onCreate return and the layout
			// appear before the dialog opens and login begins.
			handler.postDelayed(new LaunchActivityBasedOnSavedPreferences(), 300);
		}
		Log.i(tagAppClass, "onCreate():: Exiting");
	}

	@Override
	public void onResume() {
		Log.i(tagAppClass, "onResume():: Called");
		super.onResume();
		Log.i(tagAppClass, "onResume():: Exiting");
	}

	@Override
	protected void onPause() {
		Log.i(tagAppClass, "onPause():: Called");
		super.onPause();
		Log.i(tagAppClass, "onPause():: Exiting");
	}
	
	@Override
	protected void onDestroy() {
		Log.i(tagAppClass, "onDestroy():: Exiting");
		super.onDestroy();
		Log.i(tagAppClass, "onDestroy():: Exiting");
	}



	@Override
	public void showErrorDialog(String errorTitle, String errorMessage,
			String buttonString, OnClickListener listener, Context context) {
		Log.i("LaunchSplashScreenActivity::showErrorDialog()", " showing Error Dialog");
		// The progress dialog is closed first so it does not stay open under the error dialog.
		initializingDialog.dismiss();

		// The already-logged-in state is inferred only from this substring of the error message. A
		// message worded differently leaves the flag unchanged.
		if(errorMessage.contains("logged in on another device")){
			setUserAlreadyLoggedIn(true);
		}
		// The caller's button text and listener are not used; the button always reads "OK" and
		// only closes the dialog, and the activity stays open.
		Dialog dialog = Dialogs.errorDialogOneButton(errorTitle, errorMessage, "OK", 
				new ServerConnectionDialogListener(), context);
		dialog.show();
	}
	
	private class ServerConnectionDialogListener implements OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {	}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(tagAppClass,"onConfigurationChanged():: Called...");
		super.onConfigurationChanged(newConfig);
		// Landscape turns on fullscreen and dims the system bars; any other orientation turns off
		// fullscreen and shows them again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

			Log.d(tagAppClass,"onConfigurationChanged():: LANDSCAPE ORIENTATION");
			handleUILandscapeOrientationChange();
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			Log.d(tagAppClass,"onConfigurationChanged():: PORTRAIT ORIENTATION");
			handleUIPortraitOrientationChange();
		}
	}

	public void handleUIPortraitOrientationChange() {
		Log.i(tagAppClass,"handleUIPortraitOrientationChange() Called...");

		Log.i(tagAppClass,"handleUIPortraitOrientationChange() Exiting...");
	}

	public void handleUILandscapeOrientationChange() {
		Log.i(tagAppClass,"handleUILandscapeOrientationChange() Called...");

		Log.i(tagAppClass,"handleUILandscapeOrientationChange() Exiting...");
	}

	/**
	 * Unlike activityCleanup, this leaves the activity running.
	 */
	@Override
	public void dismissDialog() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		// Called last, so the dialog is closed before the activity is.
		this.finish();
	}

	public boolean isUserAlreadyLoggedIn() {
		return isUserAlreadyLoggedIn;
	}

	public void setUserAlreadyLoggedIn(boolean isUserAlreadyLoggedIn) {
		this.isUserAlreadyLoggedIn = isUserAlreadyLoggedIn;
	}

	@Override
	public void successMessage(String message) {
	}

	private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

	/**
	 * Below Lollipop it returns without asking. If both storage permissions are already granted it
	 * also returns; otherwise it asks for both at once with request code 1.
	 */
	public void requestAppPermissions(){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			System.out.println("girdi1 ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			return;
		}

		if (hasReadPermissions() && hasWritePermissions()) {
			System.out.println("girdi2 ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			return;
		}
		else {
			System.out.println("girdi4++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, REQUEST_CODE_ASK_PERMISSIONS);
		}
	}

	private static final String[] REQUIRED_SDK_PERMISSIONS = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private boolean hasReadPermissions() {
		// Checks against the base context; true only when the permission is granted now.
		return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private boolean hasWritePermissions() {
		return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private class LaunchActivityBasedOnSavedPreferences implements Runnable {
		@Override
		public void run() {
			Log.i(tagAppClass, "LaunchActivityBasedOnSavedPreferences():: Called");

			// A dialog is only created if none exists, so the one the login manager receives is
			// the same one shown here.
			if (initializingDialog == null) {
				initializingDialog = ProgressDialog.show(
						LaunchSplashScreenActivity.this,"Initializing Application", "Please wait...", true);
			}

			// Set before the thread starts, so the flag is already true when the login code runs.
			GlobalSettings.setChannelListingLoadedFromSplashScreen(true);
			// Login runs on a new thread, so the UI thread is not blocked; it gets empty strings
			// for the two credential arguments, the shared handler and the dialog created above.
			new Thread(new UserLoginManager(LaunchSplashScreenActivity.this, handler, "", "", android_id , initializingDialog)).start();

			Log.i(tagAppClass,
					"LaunchActivityBasedOnSavedPreferences():: exiting");
		}
	}
}
