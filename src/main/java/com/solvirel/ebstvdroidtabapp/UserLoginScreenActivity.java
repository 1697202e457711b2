/*
 * Handles a manual login. The click handler saves the form's email, password and remember-me flag,
 * shows a progress dialog and starts UserLoginManager on a new thread with the device's
 * ANDROID_ID. The outcome comes back through the IErrorHandler and IAsyncCommandHandler callbacks.
 * showErrorDialog and activityCleanup both close the progress dialog through dismissDialog before
 * doing anything else.
 */
package com.solvirel.ebstvdroidtabapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvirel.ebctvdroidtabapp.R;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.manager.UserLoginManager;
import com.solvirel.ebctvdroidtabapp.util.AppPreferencesSolvirel;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

//Login screen: email, password and remember me; what it saves lets the splash log in next time
public class UserLoginScreenActivity extends Activity implements IErrorHandler,IAsyncCommandHandler {

	private MessagesHandlerManager handler;
	private EditText emailText;
	private EditText passwordText;
	private CheckBox rememberMeCheck;
	protected ProgressDialog initializingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login_screen);
		// Preferences must be initialised here, because onLoginClick writes to them.
		AppPreferencesSolvirel.initializeAppPreference(this);
		GlobalSettings.setScreenLevel(2);
		handler = new MessagesHandlerManager(this);
		emailText = (EditText)findViewById(R.id.txtEmail);
		passwordText = (EditText)findViewById(R.id.txtPassword);
		rememberMeCheck = (CheckBox)findViewById(R.id.chkRememberMe);
	}

	public void onLoginClick(View v) {
		Log.i("UserLoginScreenActivity::onLoginClick()","Logging in");
		String email = emailText.getText().toString();
		String password = passwordText.getText().toString();
		// These values are saved before the login is tried, so they are stored even when the login
		// then fails.
		AppPreferencesSolvirel.setRememberMe(rememberMeCheck.isChecked());
		AppPreferencesSolvirel.setEmail(email);
		AppPreferencesSolvirel.setPassword(password);

		// Kept in a field for dismissDialog, and also passed to the worker.
		initializingDialog = ProgressDialog.show(this, "Logging In", "Please wait...", true);
		// Sent along with the credentials as this device's identity.
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		(new Thread(new UserLoginManager(this,handler,email,password,android_id,initializingDialog))).start();
	}

	//Show error alert box; OK leaves the login screen open for another try
	public void showErrorDialog(String title,String message, String buttonText,
			DialogInterface.OnClickListener listener,Context context){
		Log.i("UserLoginScreenActivity::showErrorDialog()"," showing Error Dialog");
		// Any progress dialog is closed before the error alert appears.
		dismissDialog();
		Dialogs.errorDialogOneButton(title,message,"OK",listener,context).show();
	}

	@Override
	public void successMessage(String message) {
	}

	@Override
	public void dismissDialog() {
		// The null check makes repeated calls harmless, and clearing the field lets the next login
		// show a fresh dialog.
		if(initializingDialog !=null){
			initializingDialog.dismiss();
			initializingDialog=null;
		}
	}

	@Override
	public void activityCleanup() {
		dismissDialog();
		// The dialog is dismissed before the screen finishes, so no dialog window outlives the
		// activity.
		finish();
	}
}
