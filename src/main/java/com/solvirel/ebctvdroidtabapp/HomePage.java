/*
 * Builds the home screen: it copies the user's subscribed channels into GlobalSettings, then
 * inflates a tile per channel and groups tiles into one row per category, rows ordered by first
 * appearance. Tapping a tile with a DVR list URL shows a progress dialog, stores the channel index
 * and runs ChannelDVRManager on a new thread; any other tile stores the index, clears the DVR flag
 * and opens VideoPlayerActivity for live playback. Storage permissions are requested at start on
 * SDK 21 and above.
 */
package com.solvirel.ebctvdroidtabapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.manager.ChannelDVRManager;
import com.solvirel.ebctvdroidtabapp.manager.MessagesHandlerManager;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;
import com.solvirel.ebctvdroidtabapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomePage extends Activity implements IErrorHandler, IAsyncCommandHandler {
    TextView aboutText;
    LinearLayout mainLayout;
    LinearLayout layout_vod_container;
    LinearLayout layout_channel_container;
    TextView text_read_more;
    String TAG = "HomePage";

    protected ProgressDialog initializingDialog = null;

    private ImageLoader imageLoader;
    private Context context;

    private Handler handler;

    /**
     * rows maps a category name to its inflated row; categories keeps first-seen order, which a
     * HashMap does not. For channels tagged News, Sports, News the result is a News row with two
     * tiles, then a Sports row with one.
     */
    Map<String,View> rows= new HashMap<String,View>();
    ArrayList<String> categories=new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        context=getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        requestAppPermissions();
        // Requires a non-null user; this list becomes the one the DVR screen indexes with the
        // selected channel.
        GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
        handler = new MessagesHandlerManager(this);
        mainLayout=(LinearLayout)findViewById(R.id.mainLayout);
        layout_channel_container=(LinearLayout)findViewById(R.id.layout_channel_container);
        layout_vod_container=(LinearLayout)findViewById(R.id.layout_vod_container);

        for (int i = 0; i < GlobalSettings.getArrayActiveChannelsList().size(); i++) {
            LayoutInflater linflater = LayoutInflater.from(context);
            final View view = linflater.inflate(R.layout.channel_row_item, null, false);

            final ChannelDTO selectedChannel = GlobalSettings.getArrayActiveChannelsList().get(i);

            TextView  channel_name=(TextView)view.findViewById(R.id.channel_name);
            channel_name.setText(selectedChannel.getChannelName());
            ImageView channel_logo=(ImageView)view.findViewById(R.id.channel_logo);
            Picasso.get().load(selectedChannel.getChannelHDLogoURL()).into(channel_logo);

            Log.d(TAG, "onCreate: selectedChannel.getChannelHDLogoURL(): " + selectedChannel.getChannelHDLogoURL());

            // Final copy of the loop index for the click listener; it is the index stored as the
            // selected channel.
            final int chanid = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "-------------- channel --------------------\n" + chanid);

                    Intent intent;

                    // The DVR path needs a non-null, non-empty DVR list URL; anything else is
                    // treated as a live channel.
                    if((selectedChannel != null) &&
                            (selectedChannel.getChannelDVRListURL() != null) && (!selectedChannel.getChannelDVRListURL().isEmpty())){
                        //Show Spinning Wheels while loading ;
                        initializingDialog = ProgressDialog.show(HomePage.this, "Loading Videos"
                                , "Attempting to load videos...", true);

                        // Same element as selectedChannel, read again by index from the shared
                        // list.
                        final ChannelDTO selectedChannel2 = GlobalSettings.getArrayActiveChannelsList().get(chanid);
                        Log.d(TAG, "onClick: ******************--------------------------********************");
                        Log.d(TAG, "onClick: selected-channel-dvr: " + selectedChannel2.getChannelDVRListURL());
                        GlobalSettings.setSelectedChannel(chanid);
                        Log.i("HandleChannelPlayClickSelectionListener::onItemClick()",
                                " Proceeding with pulling videos");

                        // Load the channel's DVR videos in the background
                        ChannelDVRManager channelDVRManager = new ChannelDVRManager(HomePage.this,
                                handler, selectedChannel2, initializingDialog);
                        Thread channelDVRThread = new Thread(channelDVRManager);
                        channelDVRThread.start();

                    }else{
                        //Openning Video directly
                        GlobalSettings.setSelectedChannel(chanid);
                        // Cleared here so the player treats this as live playback, not a leftover
                        // DVR choice.
                        GlobalSettings.setPlayingDVR(false);
                        //Navigate to Video Player For Live Chanel Playing
                        intent = new Intent(HomePage.this, VideoPlayerActivity.class);
                        startActivityForResult(intent, 0);
                    }

                }
            });
            // Focusable tiles can be reached with key navigation.
            view.setFocusable(true);

            LinearLayout row;
            // The first channel of a category creates its row and records the category; later ones
            // just append a tile to that row.
            if(rows.containsKey(selectedChannel.getChannelCategory())){
                row=(LinearLayout) rows.get(selectedChannel.getChannelCategory()).findViewById(R.id.channel_container);
                row.addView(view);
            }else{
                LayoutInflater linflatter = LayoutInflater.from(context);
                View detail = linflatter.inflate(R.layout.category_row_layout, null, false);
                TextView category = (TextView) detail.findViewById(R.id.categoryTitle);
                category.setText(selectedChannel.getChannelCategory());
                LinearLayout row2  = (LinearLayout) detail.findViewById(R.id.channel_container);
                row2.addView(view);
                rows.put(selectedChannel.getChannelCategory(),detail);
                categories.add(selectedChannel.getChannelCategory());
            }
        }



        // Rows are attached only after every channel is grouped, in first-seen category order.
        for(int i=0; i<categories.size(); i++){
            mainLayout.addView(rows.get(categories.get(i)));
        }
    }



    public void requestAppPermissions() {
        // Below SDK 21 no request is made.
        if(Build.VERSION.SDK_INT<21)
        {
            return;
        }
        // A request is made only when either storage permission is still missing; both are asked
        // for together with request code 1.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public void onAboutClick(View view) {
        Intent aboutView = new Intent(this, About.class);
        startActivityForResult(aboutView, 0);
    }

    @Override
    public void showErrorDialog(String errorTitle, String errorMessage, String buttonTxt, DialogInterface.OnClickListener onClickListener, Context ctx) {

    }

    @Override
    public void successMessage(String successString) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void activityCleanup() {

    }
}
