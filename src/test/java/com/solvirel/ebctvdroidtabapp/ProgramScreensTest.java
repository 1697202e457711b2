/*
 * Drives the app's screens under Robolectric, checking them against fixed server data: splash
 * login, home page, recording listing, player and about screen. The app's work runs on real
 * threads, so tests wait through AppTestSupport helpers that turn the main looper until an intent,
 * a dialog or a view state appears. openHomePage logs the test user in directly and stores the
 * session in GlobalSettings before it builds HomePage, so most tests skip the splash.
 * openRecordingsOfWorldReport then taps a tile and follows the intent that the tap launches.
 */
package com.solvirel.ebctvdroidtabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The program's screens, each run as a user runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest extends AppTestSupport {

    @Test
    public void launcherLogsInWithTheDeviceAndOpensHomePage() {
        // setup() takes the splash through create, start and resume. Its login then runs on
        // another thread, so the home-page intent is waited for rather than read at once.
        LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
        assertEquals(HomePage.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals("Ann", GlobalSettings.getUser().getFirstName());
        // The registered device's user has four subscribed channels in the server data.
        assertEquals(4, GlobalSettings.getUser().getUserSubscribedChannels().size());
    }

    @Test
    public void launcherOnAnUnregisteredDeviceShowsWhy() {
        // Replaces the device ID set in setUpHost, so the splash logs in as a device the server
        // does not know.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tab-9999");
        LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
        // waitForErrorDialog passes over the progress dialog, which is also an AlertDialog, and
        // returns only a showing error alert.
        AlertDialog dialog = waitForErrorDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(tab-9999) is not registered"));
        // After the refusal, no screen may have been started.
        assertNull(startedScreen(splash));
    }

    @Test
    public void homePageShowsOneRowPerCategoryInFirstSeenOrder() {
        HomePage home = openHomePage();
        ViewGroup rows = home.findViewById(R.id.mainLayout);
        // Two rows for two categories. Each row keeps its channels in server-list order, and a
        // category's first appearance decides the row's place.
        assertEquals(2, rows.getChildCount());
        assertEquals("News", ((TextView) rows.getChildAt(0).findViewById(R.id.categoryTitle)).getText().toString());
        assertEquals(List.of("News 24", "World Report"), tileNames(rows.getChildAt(0)));
        assertEquals("Sports", ((TextView) rows.getChildAt(1).findViewById(R.id.categoryTitle)).getText().toString());
        assertEquals(List.of("Sport One", "Match Replay"), tileNames(rows.getChildAt(1)));
        ImageView logo = tile(home, "Sport One").findViewById(R.id.channel_logo);
        // Picasso loads asynchronously, so the test waits until the logo view has a drawable,
        // since getDrawable stays null until then.
        waitFor(logo::getDrawable);
    }

    @Test
    public void liveTilePlaysTheChannelsStream() {
        HomePage home = openHomePage();
        tile(home, "Sport One").performClick();
        // The tile click starts the player directly, so the intent is taken from the home
        // activity.
        VideoPlayerActivity player = openPlayer(waitForStarted(home));
        // The player's VideoView must receive the selected channel's HLS URL.
        assertEquals("http://api.streaming.example/live/201.m3u8", shadowOf(playerView(player)).getVideoURIString());
    }

    @Test
    public void dvrTileOpensTheRecordingsAndBackClosesThem() {
        ChannelDVRListingScreenActivity dvr = openRecordingsOfWorldReport();
        // The header shows the logged-in user's first name.
        assertEquals("Ann", ((TextView) dvr.findViewById(R.id.txtFirstName)).getText().toString());
        GridView grid = dvr.findViewById(R.id.dvr_list_view);
        // World Report has three recordings. getView(1) builds the second cell straight from the
        // adapter, without any layout pass.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Evening Edition", ((TextView) cell.findViewById(R.id.dvr_name)).getText().toString());
        assertEquals("The day in review", ((TextView) cell.findViewById(R.id.dvr_description)).getText().toString());
        viewWithText(dvr, "Back").performClick();
        assertTrue(dvr.isFinishing());

        // A fresh instance tests the hardware back key on its own, because the first instance is
        // already finishing.
        dvr = Robolectric.buildActivity(ChannelDVRListingScreenActivity.class).setup().get();
        dvr.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dvr.isFinishing());
    }

    @Test
    public void dvrListThatFailsToLoadClosesTheProgressDialogAndOpensNothing() {
        HomePage home = openHomePage();
        // Index 2 of the active list is the World Report channel. Pointing its DVR address at a
        // listing that does not exist sends ChannelDVRManager down its error branch.
        GlobalSettings.getArrayActiveChannelsList().get(2).setChannelDVRListURL("http://api.streaming.example/dvr/none.xml");
        tile(home, "World Report").performClick();
        // Right after the click, the latest alert is the loading ProgressDialog that the tile
        // shows.
        ProgressDialog loading = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The error branch posts the dismissal to the UI thread, and waitFor turns the looper
        // until that runs.
        waitFor(() -> !loading.isShowing());
        assertNull(startedScreen(home));
    }

    @Test
    public void recordingPlaysItsStreamAndOneWithoutUrlStartsNothing() {
        ChannelDVRListingScreenActivity dvr = openRecordingsOfWorldReport();
        GridView grid = dvr.findViewById(R.id.dvr_list_view);
        // Position 2 is a recording with no stream URL, so clicking it must start nothing.
        grid.performItemClick(null, 2, 0);
        assertNull(startedScreen(dvr));
        grid.performItemClick(null, 1, 0);
        // The intent is read at once, which shows that an item click launches the player
        // synchronously.
        VideoPlayerActivity player = openPlayer(startedScreen(dvr));
        assertEquals("http://api.streaming.example/dvr/102/evening.m3u8", shadowOf(playerView(player)).getVideoURIString());
    }

    @Test
    public void playerClosesBufferingOnRenderingAndShowsStopOnTouchForThreeSeconds() {
        openHomePage();
        // Selects channel 0 as a live channel rather than a recording, so the player has a stream
        // without any tile click.
        GlobalSettings.setSelectedChannel(0);
        GlobalSettings.setPlayingDVR(false);
        VideoPlayerActivity player = openPlayer(new Intent(app, VideoPlayerActivity.class));
        // The player shows a buffering dialog until the video starts rendering.
        ProgressDialog buffering = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(buffering.isShowing());
        // Reads, by reflection, the listener that the player set on its VideoView, and feeds it
        // the rendering-start event that a real MediaPlayer sends on the first frame.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(playerView(player), "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertFalse(buffering.isShowing());
        View stop = player.findViewById(R.id.buttonStopPlayback);
        assertEquals(View.INVISIBLE, stop.getVisibility());

        // A touch shows the stop button, which must hide again by itself no sooner than 3000 ms
        // after the touch.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, stop.getVisibility());
        long touched = System.currentTimeMillis();
        waitFor(() -> stop.getVisibility() == View.INVISIBLE);
        assertTrue(System.currentTimeMillis() - touched >= 3000);

        // Touches again so that the button is visible, and a click on it must finish the player.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        stop.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playbackErrorShowsADialogWhoseOkClosesThePlayerAndBackCloses() {
        openHomePage();
        VideoPlayerActivity player = openPlayer(new Intent(app, VideoPlayerActivity.class));
        // Fires the player's error listener, as MediaPlayer does when a stream fails.
        shadowOf(playerView(player)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog dialog = waitForErrorDialog();
        assertEquals("Playback Error", shadowOf(dialog).getTitle().toString());
        // OK on the error alert must finish the player.
        clickOk(dialog);
        assertTrue(player.isFinishing());

        // A second player tests the back-key path separately.
        VideoPlayerActivity second = openPlayer(new Intent(app, VideoPlayerActivity.class));
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aboutButtonOpensAbout() {
        HomePage home = openHomePage();
        viewWithText(home, "About").performClick();
        Intent about = startedScreen(home);
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About screen = Robolectric.buildActivity(About.class, about).setup().get();
        // The about layout has to show the app's name.
        assertTrue(viewWithText(screen, "EBC TV").isShown());
    }

    /**
     * Logs in through the session manager and stores the session in GlobalSettings, bypassing the
     * splash and login screens.
     */
    private HomePage openHomePage() {
        logIn("ann@example.com", "annpass");
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    private ChannelDVRListingScreenActivity openRecordingsOfWorldReport() {
        HomePage home = openHomePage();
        tile(home, "World Report").performClick();
        // The tile loads the DVR list on a worker thread, so the listing intent is waited for, and
        // the activity is built from that intent.
        Intent dvr = waitForStarted(home);
        return Robolectric.buildActivity(ChannelDVRListingScreenActivity.class, dvr).setup().get();
    }

    private static VideoPlayerActivity openPlayer(Intent intent) {
        // Fails at once if the intent does not target the player.
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static VideoView playerView(VideoPlayerActivity player) {
        return player.findViewById(R.id.player);
    }

    private static View tile(HomePage home, String name) {
        // A tile is the parent of the view that shows the channel name, so clicks go to that
        // parent.
        return ((View) viewWithText(home, name).getParent());
    }

    private static List<String> tileNames(View row) {
        // Each row holds its tiles in a channel container, read here in child order.
        ViewGroup tiles = row.findViewById(R.id.channel_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++)
            names.add(((TextView) tiles.getChildAt(i).findViewById(R.id.channel_name)).getText().toString());
        return names;
    }
}
