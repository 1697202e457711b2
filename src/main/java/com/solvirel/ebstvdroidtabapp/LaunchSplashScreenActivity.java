package com.solvirel.ebstvdroidtabapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.R;
import com.solvirel.ebctvdroidtabapp.manager.LaunchNewActivityManager;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.manager.UserLoginManager;
import com.solvirel.ebctvdroidtabapp.util.AppPreferencesSolvirel;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

//Launch application, connects to server using async thread,check autologin
public class LaunchSplashScreenActivity extends Activity implements IErrorHandler,IAsyncCommandHandler {

	private MessagesHandlerManager handler;
	private Intent intent = null;
	private boolean isAutoLoginSet = false;
	private boolean isUserAlreadyLoggedIn = false;
	private String android_id;	
	protected ProgressDialog initializingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_splash_screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume and repeats setup; the launch check is scheduled on the first
		// resume only.
		AppPreferencesSolvirel.initializeAppPreference(this);
		GlobalSettings.setScreenLevel(1);
		
		//Get device-Id
		android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID); 
		
		//Store device ID in global settings for further usage
		GlobalSettings.setDeviceUDID(android_id);
		
		//Start Server connection and check for auto-login
		if (handler == null) {
			handler = new MessagesHandlerManager(this);		
			// The 2100 ms delay keeps the splash visible for about 2.1 seconds before the launch
			// check.
			handler.postDelayed(new LaunchActivityBasedOnSavedPreferences(), 2100);
		}

	}
	
	//Check user preferences and launch appropriate activity
	private class LaunchActivityBasedOnSavedPreferences implements Runnable {
		@Override
		public void run() {
			// This dialog is handed to the login worker or launch manager; dismissDialog and
			// activityCleanup clear the field.
			initializingDialog = ProgressDialog.show(LaunchSplashScreenActivity.this, "Initializing Application", "Please wait...", true);
			isAutoLoginSet = AppPreferencesSolvirel.getRememberMe(false);
			if(isAutoLoginSet){
				//Start channel listing
				String userName = AppPreferencesSolvirel.getEmail("");
				String password = AppPreferencesSolvirel.getPassword("");
				// Records that the channel listing is being reached through auto-login from this
				// screen.
				GlobalSettings.setChannelListingLoadedFromSplashScreen(true);
				(new Thread(new UserLoginManager(LaunchSplashScreenActivity.this,handler,userName,password,android_id,initializingDialog))).start();
			}else{
				//Start Login Page
				intent = new Intent(LaunchSplashScreenActivity.this,UserLoginScreenActivity.class);
				LaunchSplashScreenActivity.this.runOnUiThread(new LaunchNewActivityManager(intent,LaunchSplashScreenActivity.this,initializingDialog));
			}
			
			Log.d("launchActivityBasedOnSavedPreferences()","Exiting");
		}
	}
	
	
	//Show error alert box
	public void showErrorDialog(String title,String message, String buttonText,
			DialogInterface.OnClickListener listener,Context context){
		Log.i("LaunchSplashScreenActivity::showErrorDialog()"," showing Error Dialog");
		
		//If dialog is there in screen dismiss it
		initializingDialog.dismiss();
		// This text match alone decides whether pressing OK leads back to the login screen rather
		// than closing the app.
		if(message.contains("logged in on another device")){
			setUserAlreadyLoggedIn(true);
		}
		Dialogs.errorDialogOneButton(title,message,"OK",new ServerConnectionDialogListener(),context).show();
	}
	
	public boolean isUserAlreadyLoggedIn() {
		return isUserAlreadyLoggedIn;
	}

	public void setUserAlreadyLoggedIn(boolean isUserAlreadyLoggedIn) {
		this.isUserAlreadyLoggedIn = isUserAlreadyLoggedIn;
	}

	//Dialog Listener when error occurs. On click , it shows the login screen or closes the app
	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			Log.i("LaunchSplashScreenActivity:ServerConnectionDialogListener::onClick()"," Exiting App...");
			if(isUserAlreadyLoggedIn() || isAutoLoginSet){
				// The flag is reset so a later error without that message closes the app unless
				// auto-login is set.
				setUserAlreadyLoggedIn(false);
				//Start Login Page
				intent = new Intent(LaunchSplashScreenActivity.this,UserLoginScreenActivity.class);
				LaunchSplashScreenActivity.this.runOnUiThread(new LaunchNewActivityManager(intent,LaunchSplashScreenActivity.this,initializingDialog));
			}else{
				finish();
			}
		}
	}

	@Override
	public void successMessage(String message) {
	}
	
	@Override
	public void dismissDialog() {
		if(initializingDialog !=null){
			initializingDialog.dismiss();
			initializingDialog=null;
		}
	}
	
	@Override
	public void activityCleanup() {
		if(initializingDialog !=null){
			initializingDialog.dismiss();
			initializingDialog=null;
		}
		finish();
	}
	
}
