/*
 * Plays the channel selected in GlobalSettings as a stream from its HLS URL onto a SurfaceView.
 * The player is built only in surfaceCreated, once the surface exists, and a fresh player is built
 * each time the surface is created. It is prepared asynchronously, and onPrepared starts it. Info
 * events and size changes hide the buffering bar and any progress dialog. Errors, stream
 * completion and setup exceptions all show one fixed error dialog whose OK releases the player and
 * closes the screen. Pausing or destroying the activity releases the player, and
 * releaseMediaPlayer nulls the field so it can safely run more than once.
 */
package com.solvirel.ebstvdroidtabapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.solvirel.ebctvdroidtabapp.R;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.util.Dialogs;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import java.util.ArrayList;

//Class for live tv streaming
public class MediaPlayerActivity extends Activity implements IErrorHandler,IAsyncCommandHandler,MediaPlayer.OnCompletionListener, 
MediaPlayer.OnInfoListener,MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback{
	/**
	 * Stream URL of the channel being played, set in playVideo.
	 */
	private String path;
	private Handler handler;
	/**
	 * The selected index from GlobalSettings is looked up in this list.
	 */
	private ArrayList<ChannelDTO> channelsList;
	/**
	 * Buffering indicator shown over the video until rendering starts or buffering ends.
	 */
	private ProgressBar bufferProgBar = null;
	
	/**
	 * Null until surfaceCreated builds it, and null again after releaseMediaPlayer;
	 * startVideoPlayback expects it to be set.
	 */
	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	/**
	 * playVideo passes this holder to setDisplay, and onVideoSizeChanged sizes it.
	 */
	private SurfaceHolder holder;
	private static final String TAG = "MediaPlayer";
	protected ProgressDialog initializingDialog = null;

	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);

		setContentView(R.layout.videoplayer_surface);

		mPreview = (SurfaceView) findViewById(R.id.surface);
		holder = mPreview.getHolder();
		// Registering the callback is what starts playback, since surfaceCreated calls playVideo.
		holder.addCallback(this);
		
		 //Update Global Setting...Screen Lvl
		GlobalSettings.setScreenLevel(4);
		
		handler = new MessagesHandlerManager(this);
		channelsList = GlobalSettings.getUser().getUserSubscribedChannels();
		bufferProgBar = (ProgressBar)findViewById(R.id.progressBar1);
		// Brought to the front so the bar stays visible above the SurfaceView.
		bufferProgBar.bringToFront();
		bufferProgBar.setProgress(0);
	  }

	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) 
	{
		Log.d(TAG, "surfaceChanged called");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) 
	{
		Log.d(TAG, "surfaceDestroyed called");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Log.d(TAG, "surfaceCreated called");
		// setDisplay needs a surface that already exists, which is why playback starts here and
		// not in onCreate.
		playVideo();

	}

	private void playVideo() {
		try {
			
			// The index comes from the channel list click; an out-of-range index throws and is
			// shown as a playback error below.
			ChannelDTO selectedChannelDTO = channelsList.get(GlobalSettings.getSelectedChannel());
			// If the stored element is null, no player is built, no error is shown, and the
			// buffering bar stays up.
			if (selectedChannelDTO!=null) {
				path = selectedChannelDTO.getChannelHLSStreamURL();
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				// The stream type takes effect only when set before preparing.
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepareAsync() returns at once; onPrepared starts playback when the stream is ready.
				mMediaPlayer.prepareAsync();
				// Keeps the screen awake while playback runs.
				mMediaPlayer.setScreenOnWhilePlaying(true);
			}
		} catch (Exception e) {
			// Any failure is logged and shown as the playback error, whose OK closes the player.
			Log.e(TAG, "error: " + e.getMessage(), e);
			showErrorDialog("","","",null,MediaPlayerActivity.this);
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		Log.v(TAG, "onVideoSizeChanged called");
		// A width or height of 0 means the video size is not known yet, so nothing is resized and
		// the bar stays up until a later call.
		if (width == 0 || height == 0) 
		{
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// In portrait the surface is fixed to the video's pixel size, for example 1280 by 720,
			// and start is called again; calling start on a player that is already playing just
			// continues playback.
			holder.setFixedSize(width, height);
			startVideoPlayback();
		}
		// Reached for any nonzero size, in either orientation.
		dismissDialog();
		

	}


	public boolean onError(MediaPlayer mp, int what, int extra) {
		showErrorDialog("","","",null,MediaPlayerActivity.this);

		// Returning true marks the error as handled, so the player does not also call
		// onCompletion.
		return true;
	}


	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("MediaPlayer"," onInfo "+what + " "+ extra);
        // what codes other than the two below are only logged.
        switch(what) {
            // Both the first rendered frame and the end of buffering fill and hide the buffering bar.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case  MediaPlayer.MEDIA_INFO_BUFFERING_END: {
            	bufferProgBar.setProgress(100);
            	dismissDialog();
            	break;
            }
            default:{ 
            	break;
            	}
        }
        return false;
	}
	

	//Show error alert box
	public void showErrorDialog(String title,String message, String buttonText,DialogInterface.OnClickListener listener,Context context){
		Log.i("VideoPlayerActivity::showErrorDialog()"," showing Error Dialog");
		// The title, message and listener arguments are ignored; every caller gets the same
		// Playback Error dialog, whose OK runs activityCleanup.
		Dialogs.errorDialogOneButton("Playback Error","Error in playing video","OK",new ServerConnectionDialogListener(),context).show();
	}

	//Dialog Listener when error occurs. On click , it closes the player
	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			Log.i("VideoPlayerActivity:ServerConnectionDialogListener::onClick()"," Exiting App...");
			activityCleanup();
		}
	}


	public void dismissDialog(){
		// The bar is hidden even when no dialog exists, so any call ends the buffering display.
		bufferProgBar.setVisibility(View.INVISIBLE);
    	bufferProgBar.setEnabled(false);
		if(initializingDialog !=null){
			initializingDialog.dismiss();
			initializingDialog=null;
		}
	}
	
	/**
	 * Hides the UI, frees the player and then finishes, so the player is released before the
	 * screen closes.
	 */
	public void activityCleanup(){
		dismissDialog();
		releaseMediaPlayer();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			activityCleanup();
		}
		// Unlike on the listing screen, the key is not consumed here, so after cleanup Back still
		// reaches the default handler.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		Log.d(TAG, "onCompletion called");
		// Reaching the end of the stream is handled the same way as a failure: the error dialog is
		// shown.
		showErrorDialog("","","",null,MediaPlayerActivity.this);
	}
	@Override
	public void onPrepared(MediaPlayer mediaplayer) 
	{
		Log.d(TAG, "onPrepared called");
		// Runs once prepareAsync has finished; this is the first call to start.
		startVideoPlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the player while the screen is not in front; a new player is built only when
		// surfaceCreated runs again.
		releaseMediaPlayer();
			}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseMediaPlayer checks for null, so a second release after onPause or activityCleanup
		// does nothing.
		releaseMediaPlayer();
	}

	private void releaseMediaPlayer() 
	{
		if (mMediaPlayer != null) 
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void startVideoPlayback() 
	{
		Log.v(TAG, "startVideoPlayback");
		mMediaPlayer.start();
	}

	@Override
	public void successMessage(String message) {
	}

}
