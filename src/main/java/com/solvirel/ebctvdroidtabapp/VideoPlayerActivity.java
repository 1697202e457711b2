/*
 * Plays the selected channel's live HLS stream, or a chosen recording, in a VideoView, with a
 * buffering dialog and a stop button that appears on touch. onCreate loads the layout, the user's
 * channel list and the message handler and opens the progress dialog; onResume then points the
 * player at the stream and starts it. Rendering-start and buffering-end info events close the
 * dialog and hide the button. Playback errors and stream completion open an error dialog whose OK
 * button finishes the activity. A touch shows the button and starts a background thread that,
 * after 3 seconds, sends a DISMISS message to the handler.
 */
package com.solvirel.ebctvdroidtabapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import java.util.ArrayList;

public class VideoPlayerActivity extends Activity implements
		IErrorHandler, IAsyncCommandHandler, MediaPlayer.OnErrorListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener 
{
	private VideoView videoPlayer;
	private ArrayList<ChannelDTO> channelsList;
	/**
	 * Non-null only while the buffering dialog is showing; it is set back to null once dismissed,
	 * so a second dismiss call skips it.
	 */
	protected ProgressDialog initializingDialog = null;
	private Button stopButton;
	private Handler handler;
	/**
	 * At most one hider thread at a time; it is cleared only by dismissDialog, so until then
	 * further touches start no new timer.
	 */
	private Thread buttonHiderThread = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		
		//Set current Screen Level
		GlobalSettings.setScreenLevel(4); 
		
		//Set the MessagesHandlerManager to receive messages from background threads
		handler = new MessagesHandlerManager(this);
		
		//get the list of subscribed channels of this user
		channelsList = GlobalSettings.getUser().getUserSubscribedChannels();
		
		//get the Video Player Surface View in UI
		videoPlayer = (VideoView) findViewById(R.id.player);
		
		//get reference to the stop button
		stopButton = (Button) findViewById(R.id.buttonStopPlayback);
		
		// Only the prepared callback is registered here; info, error and completion listeners are
		// set in configurePlayer.
		videoPlayer.setOnPreparedListener( new PlayerProgressStatusListener() );
		
		//Show the progress Dialog while buffering
		initializingDialog = ProgressDialog.show(this, "Buffering", "Please wait...", true);
	}
	
	/**
	 * Runs after onCreate and on every return to the foreground, so the stream URI is set again
	 * and playback restarts each time.
	 */
	public void onResume()
	{
		super.onResume();
		
		configurePlayer();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Stream play error - raise Error dialog
		showErrorDialog("", "", "",	null, this);
		// Returning true marks the error as handled, so the VideoView does not also call
		// onCompletion for it.
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Stream Completes - raise Error dialog
		showErrorDialog("", "", "",	null, this);
	}
	
	/**
	 * Stops playback before finishing so the stream is not left running while the activity closes.
	 */
	public void onClick(View view)
	{
		videoPlayer.stopPlayback();
		activityCleanup();
	}
	
	/**
	 * Chooses the URL from GlobalSettings state: with DVR playback on, the recording at
	 * getSelectedDVRItem() in the channel's DVR list, otherwise the channel's live HLS URL.
	 */
	private void configurePlayer()
	{
		// Get the ChannelDTO to be played
		ChannelDTO selectedChannelObj = channelsList.get(GlobalSettings.getSelectedChannel());
		// Create a MediaController
		MediaController mediaController = new MediaController(this);
				
		// A null entry in the list leaves the player unconfigured, and the buffering dialog stays
		// open.
		if(selectedChannelObj != null)
		{
			// A recording chosen in the DVR grid plays instead of the live channel
			String channelHLSStreamURL = GlobalSettings.isPlayingDVR()
					? selectedChannelObj.getDvrList().get(GlobalSettings.getSelectedDVRItem()).getDvrHLSStreamURL()
					: selectedChannelObj.getChannelHLSStreamURL();
			
			mediaController.setMediaPlayer(videoPlayer);
			videoPlayer.setMediaController(mediaController);
			videoPlayer.setVideoURI(Uri.parse(channelHLSStreamURL));
			videoPlayer.setOnErrorListener(this);
			videoPlayer.setOnCompletionListener(this);
			videoPlayer.setOnInfoListener(this);
			
			// start() on the VideoView can be called before preparation completes; playback begins
			// once the stream is ready.
			videoPlayer.start();
			videoPlayer.requestFocus();
		}
	}
	
	private class PlayerProgressStatusListener implements
																MediaPlayer.OnBufferingUpdateListener,
																MediaPlayer.OnPreparedListener,
																MediaPlayer.OnErrorListener,
																MediaPlayer.OnInfoListener 
	{

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int bufferingPercentage) {
			// The dialog closes only once more than 12 percent is buffered: 13 closes it, 12 does
			// not.
			if(bufferingPercentage > 12)
				dismissDialog();
		}
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			
			// Returning false leaves the error unhandled by this listener.
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {		
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
		
		// Rendering start falls through to buffering end, so either event closes the dialog and
		// hides the stop button.
		switch (what) {
        
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			dismissDialog();
			stopButton.setVisibility(View.INVISIBLE);
			stopButton.setEnabled(false);
			return false;
            
			default:
				return false;
		}// switch
        
		}// onInfo() Method
		
	}

	private class BackButtonHiderTask implements Runnable
	{
		/**
		 * Delay before the stop button is hidden again, in milliseconds.
		 */
		private final int waitMilliseconds = 3000;
		private Activity parentActivity;
		private Handler handler;
		
		public BackButtonHiderTask(Activity parentActivity, Handler handler)
		
		{
			this.parentActivity = parentActivity;
			this.handler = handler;
		}
		
		@Override
		public void run() 
		{
			System.out.println("BackButtonHiderTask::run(): Waiting...");		
			try {
				// An interrupt from dismissDialog ends the sleep early, but the catch lets run
				// continue, so the message is still sent.
				Thread.sleep(waitMilliseconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
			// send event to handler to hide the back button
			sendHideBackButtonEventToUIThreadHandler();
		}
		
		private void sendHideBackButtonEventToUIThreadHandler()
		{
			Bundle  bundle = new Bundle();
			// command code for hiding the back button
			bundle.putInt(MessagesHandlerManager.CMD_KEY, MessagesHandlerManager.DISMISS);
			Message msg = new Message();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
	}//private class BackButtonHiderTask implements Runnable
	
	/**
	 * Each touch shows the stop button; only the first touch while no hider thread is set starts
	 * the 3-second timer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// show the back button once screen is touched
		stopButton.setVisibility(View.VISIBLE);
		stopButton.setEnabled(true);
		// and hide it after some time
		if(buttonHiderThread == null)
		{
			buttonHiderThread = new Thread( new BackButtonHiderTask(this, handler) );
			buttonHiderThread.start();
		}
		
		// Returning false leaves the touch event unconsumed.
		return false;
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		switch (what) 
        {
            // Same handling as PlayerProgressStatusListener.onInfo: the first frame drawn or the
            // end of a rebuffer ends the waiting state.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            	dismissDialog();
            			stopButton.setVisibility(View.INVISIBLE);
            			stopButton.setEnabled(false);
            	return false;
            
            default:
            	return false;
        }// switch
        
	}// onInfo() Method

	@Override
	public void successMessage(String message) {
		//No implementation
	}

	/**
	 * Uses fixed title, message and button text; of the arguments only parentAct is used, as the
	 * dialog's context.
	 */
	@Override
	public void showErrorDialog(String errTitle, String errMessage,
			String buttonTxt, DialogInterface.OnClickListener listener, Context parentAct) {
		Log.i("VideoPlayerActivity::showErrorDialog()", " showing Error Dialog");
		Dialog errorDialog = Dialogs.errorDialogOneButton("Playback Error", "Error in playing video", "OK", 
				new ServerConnectionDialogListener(), parentAct);
		errorDialog.show();
	}

	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			Log.i("VideoPlayerActivity:ServerConnectionDialogListener::onClick()", " Exiting App...");
			activityCleanup();
		}
	}
	
	/**
	 * Also hides and disables the stop button, and cancels any pending hide timer so the next
	 * touch can start a new one.
	 */
	public void dismissDialog()
	{
		stopButton.setVisibility(View.INVISIBLE);
		stopButton.setEnabled(false);
		if(initializingDialog != null)
		{
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		
		// interrupt the button hider thread
		if(buttonHiderThread != null)
		{
			if(buttonHiderThread.isAlive())
				buttonHiderThread.interrupt();
			
			buttonHiderThread = null;
		}
	}
	
	/**
	 * The progress dialog is dismissed first so it does not outlive the activity's window.
	 */
	public void activityCleanup()
	{
		if(initializingDialog != null)
		{
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		super.finish();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
    	// Back stops playback and finishes the activity, and the key is still passed on to the
    	// superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
			videoPlayer.stopPlayback();
			activityCleanup();
    	}
    	
        return super.onKeyDown(keyCode, msg);
    }
}//public class VideoPlayerActivity extends Activity implements IErrorHandler, IAsyncCommandHandler
