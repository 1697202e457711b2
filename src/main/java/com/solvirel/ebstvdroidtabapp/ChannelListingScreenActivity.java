/*
 * Shows the signed-in user's subscribed channels and first name, both read from GlobalSettings,
 * and opens the player for the row that is tapped. A tap stores only the row position in
 * GlobalSettings, and MediaPlayerActivity reads it back as an index into the user's channel list.
 * Creating the screen also starts a background keep-alive thread for the session. The logout
 * button and Back both start a logout thread, which is given the progress dialog and the message
 * handler. dismissDialog and activityCleanup are the IAsyncCommandHandler hooks: the first closes
 * the progress dialog, and the second also closes the screen.
 */
package com.solvirel.ebstvdroidtabapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.R;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebstvdroidtabapp.manager.UserKeepAliveManager;
import com.solvirel.ebstvdroidtabapp.manager.UserLogoutManager;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import java.util.ArrayList;

//Main screen where user can select a channel to play
public class ChannelListingScreenActivity extends Activity implements IErrorHandler,IAsyncCommandHandler  {

	/**
	 * Created in onCreate and handed to the keep-alive and logout runnables, which run on their
	 * own threads rather than the UI thread.
	 */
	private Handler handler;
	private TextView firstNameText;
	/**
	 * Backs the adapter; it stays null when onCreate finishes early because no user or channel
	 * list is stored.
	 */
	private ArrayList<ChannelDTO> userSubscribedChannelsList=null;
	private ChannelsListAdapter chAdapter;
	private ListView channelsList;
	/**
	 * Progress dialog shown during logout; it is null whenever none is showing, and dismissDialog
	 * and activityCleanup test that before dismissing.
	 */
	protected ProgressDialog initializingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_listing_screen);
		
		//Update Global Setting...Screen Lvl
		GlobalSettings.setScreenLevel(3);
		handler = new MessagesHandlerManager(this);
		firstNameText = (TextView)findViewById (R.id.txtFirstName);
		channelsList = (ListView)findViewById(R.id.channelsList);
		
		//Check whether user already logged in or not
		if(GlobalSettings.getUser()==null || GlobalSettings.getUser().getUserSubscribedChannels()==null){
			finish();
		}else{
			userSubscribedChannelsList = GlobalSettings.getUser().getUserSubscribedChannels();
			// ChannelsListAdapter's getView inflates its own row layout, so the id passed here is
			// not used to build rows.
			chAdapter = new ChannelsListAdapter(this,R.id.channel_list_item_rellayout, userSubscribedChannelsList);
			firstNameText.setText(GlobalSettings.getUser().getFirstName());
			channelsList.setAdapter(chAdapter);
			channelsList.setFocusable(true);
			// Giving the list focus lets key navigation start on the channels without touching the
			// screen.
			channelsList.requestFocus();
			channelsList.setOnItemClickListener(new HandleChannelPlayClickSelectionListener());
			
			
			//Create a thread to keep the user Session alive
			Thread userKeepAliveThread = new Thread(new UserKeepAliveManager(ChannelListingScreenActivity.this,handler,GlobalSettings.getUser().getSessionID()));
			
			//Start the thread
			userKeepAliveThread.start();
			
			//Update the thread and its data in global config
			GlobalSettings.setUserKeepAliveThread(userKeepAliveThread);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class HandleChannelPlayClickSelectionListener implements AdapterView.OnItemClickListener {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	  // Tapping the third row stores 2, and the player then plays get(2) from the user's
	    	  // channel list, so that list's order must match the rows shown here.
	    	  GlobalSettings.setSelectedChannel(position);
	    	  Intent i = new Intent(ChannelListingScreenActivity.this, MediaPlayerActivity.class);
	    	  startActivity(i);
	       }
	   }

	
	public void onLogoutClick(View v) {
		Log.i("ChannelListingScreenActivity::onLogoutClick()","Exiting");
		GlobalSettings.setScreenLevel(3);
		// The four-argument show() gives an indeterminate dialog that Back cannot cancel. The same
		// dialog object is passed to the logout runnable so the logout work can dismiss it.
		initializingDialog = ProgressDialog.show(ChannelListingScreenActivity.this, "Logging Out", "Please wait...", true);
		String sessionID = GlobalSettings.getUser().getSessionID();
		(new Thread(new UserLogoutManager(this,handler,sessionID,initializingDialog))).start();
	}
	
	/**
	 * Back starts the same logout as the logout button, which closes this screen when it is done.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			initializingDialog = ProgressDialog.show(ChannelListingScreenActivity.this, "Logging Out", "Please wait...", true);
			GlobalSettings.setScreenLevel(3);
			String sessionID = GlobalSettings.getUser().getSessionID();
			(new Thread(new UserLogoutManager(this,handler,sessionID,initializingDialog))).start();
			// Returning true consumes the key, so the default Back action of finishing the
			// activity does not run.
			return true;
		}
		// Every other key keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}
		
	//Show error alert box
	public void showErrorDialog(String title,String message, String buttonText,
			DialogInterface.OnClickListener listener,Context context){
		Log.i("ChannelListingScreenActivity::showErrorDialog()"," showing Error Dialog");
		// The button text and listener arguments are ignored: the button always reads OK, and
		// clicking it always runs activityCleanup through ServerConnectionDialogListener.
		Dialogs.errorDialogOneButton(title,message,"OK",new ServerConnectionDialogListener(),context).show();
	}

	//Dialog Listener when error occurs. On click , it closes this screen
	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			Log.i("ChannelListingScreenActivity:ServerConnectionDialogListener::onClick()"," Exiting App...");
			// Closing the dialog also closes this screen, so any error reported here ends the
			// channel listing.
			activityCleanup();
		}
	}

	/**
	 * Nothing happens on success; the method exists only because the interface requires it.
	 */
	@Override
	public void successMessage(String message) {
	}


	@Override
	public void dismissDialog() {
		// The null check plus reset makes repeated calls harmless.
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
		// finish() runs even when no dialog was showing.
		finish();
	}

}
