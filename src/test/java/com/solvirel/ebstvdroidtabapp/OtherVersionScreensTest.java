/*
 * Builds the splash, login, channel listing and media player screens of this package one at a time
 * with Robolectric. It checks which screen each one starts next, which error dialog it shows and
 * whether it finishes, and it also runs UserManageFavoritesManager directly. The screens pass
 * state through AppPreferencesSolvirel, where the login screen saves what the splash reads. They
 * also pass state through GlobalSettings, which holds the selected channel and the keep-alive
 * thread. Where a result arrives after the action that causes it, the tests wait for the started
 * screen or the dialog.
 */
package com.solvirel.ebstvdroidtabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.AppTestSupport;
import com.solvirel.ebctvdroidtabapp.HomePage;
import com.solvirel.ebctvdroidtabapp.IAsyncCommandHandler;
import com.solvirel.ebctvdroidtabapp.R;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;
import com.solvirel.ebctvdroidtabapp.manager.UserManageFavoritesManager;
import com.solvirel.ebctvdroidtabapp.service_access_layer.SolvirelClient;
import com.solvirel.ebctvdroidtabapp.util.AppPreferencesSolvirel;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The other version's screens, each started directly, and the favorites manager. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest extends AppTestSupport {

    @Test
    public void oldSplashLogsInWithTheRememberedLoginOrOpensTheLoginScreen() {
        remember(true, "ann@example.com", "annpass");
        // With remember-me set and a valid login saved, the splash logs in by itself and goes to
        // HomePage.
        LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
        assertEquals(HomePage.class.getName(), waitForStarted(splash).getComponent().getClassName());

        // Paused and resumed within the splash delay, it still checks once
        remember(false, "ann@example.com", "annpass");
        splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().pause().resume().get();
        assertEquals(UserLoginScreenActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Running 3 s more of the main looper's delayed work must start nothing further, so the
        // pause and resume queued no second check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(startedScreen(splash));
    }

    @Test
    public void oldSplashShowsWhyARememberedLoginIsRefusedAndOpensTheLoginScreen() {
        remember(true, "bob@example.com", "wrong");
        LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
        AlertDialog dialog = waitForErrorDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Wrong email or password"));
        // The login screen is started only after OK on the error dialog, which is why
        // startedScreen, not waitForStarted, follows the click.
        clickOk(dialog);
        assertEquals(UserLoginScreenActivity.class.getName(), startedScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginScreenSavesWhatTheSplashReadsAndOpensHomePage() {
        UserLoginScreenActivity login = Robolectric.buildActivity(UserLoginScreenActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("annpass");
        // Ticking remember-me makes Login save all three values; the defaults passed to the
        // getters would come back if nothing had been saved.
        login.findViewById(R.id.chkRememberMe).performClick();
        viewWithText(login, "Login").performClick();
        assertEquals(HomePage.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(AppPreferencesSolvirel.getRememberMe(false));
        assertEquals("ann@example.com", AppPreferencesSolvirel.getEmail(""));
        assertEquals("annpass", AppPreferencesSolvirel.getPassword(""));
    }

    @Test
    public void loginScreenShowsWhyAWrongPasswordIsRefused() {
        UserLoginScreenActivity login = Robolectric.buildActivity(UserLoginScreenActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("nope");
        viewWithText(login, "Login").performClick();
        // The dialog shows the server's reason word for word, and the login screen stays open with
        // nothing else started.
        assertEquals("Wrong email or password", shadowOf(waitForErrorDialog()).getMessage().toString());
        assertNull(startedScreen(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void channelListingPlaysATappedChannelKeepsAliveAndLogsOut() throws Exception {
        UserSession user = logIn("ann@example.com", "annpass");
        ChannelListingScreenActivity listing = Robolectric.buildActivity(ChannelListingScreenActivity.class).setup().get();
        assertEquals("Ann", ((TextView) listing.findViewById(R.id.txtFirstName)).getText().toString());
        ListView channels = listing.findViewById(R.id.channelsList);
        // Ann's four channels fill the list. Tapping position 1 opens the player and stores that
        // position in GlobalSettings, and the player reads it to pick its channel.
        assertEquals(4, channels.getAdapter().getCount());
        channels.performItemClick(null, 1, 0);
        assertEquals(MediaPlayerActivity.class.getName(), startedScreen(listing).getComponent().getClassName());
        assertEquals(1, GlobalSettings.getSelectedChannel());

        // The listing keeps its keep-alive thread in GlobalSettings. After Logout the thread must
        // stop within the 5 s join, and the server must refuse the old session id.
        Thread keepAlive = GlobalSettings.getUserKeepAliveThread();
        assertTrue(keepAlive.isAlive());
        viewWithText(listing, "Logout").performClick();
        assertEquals(UserLoginScreenActivity.class.getName(), waitForStarted(listing).getComponent().getClassName());
        assertTrue(listing.isFinishing());
        keepAlive.join(5000);
        assertFalse(keepAlive.isAlive());
        assertTrue(SolvirelClient.keepAliveUser(user.getSessionID()).contains("status=\"error\""));

        logIn("ann@example.com", "annpass");
        listing = Robolectric.buildActivity(ChannelListingScreenActivity.class).setup().get();
        listing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        listing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not close the listing at once: the listing finishes only after the login
        // screen has been started.
        assertFalse(listing.isFinishing());
        assertEquals(UserLoginScreenActivity.class.getName(), waitForStarted(listing).getComponent().getClassName());
        assertTrue(listing.isFinishing());
    }

    @Test
    public void keepAliveRefusalEndsItAndShowsTheErrorWhoseOkClosesTheListing() {
        // The listing's keep-alive sends the id of this same session object, so the server refuses
        // the changed id at once.
        logIn("ann@example.com", "annpass").setSessionID("expired");
        ChannelListingScreenActivity listing = Robolectric.buildActivity(ChannelListingScreenActivity.class).setup().get();
        AlertDialog dialog = waitForErrorDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("session is not valid"));
        // The refused keep-alive ends its thread on its own, before OK is clicked, and OK then
        // closes the listing.
        waitFor(() -> !GlobalSettings.getUserKeepAliveThread().isAlive());
        clickOk(dialog);
        assertTrue(listing.isFinishing());
    }

    @Test
    public void mediaPlayerPlaysTheSelectedChannelAndReleasesAtTheEndOrOnBack() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects each player's shadow in creation order, so index 0 belongs to the
        // first screen and index 1 to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String url = logIn("ann@example.com", "annpass").getUserSubscribedChannels().get(1).getChannelHLSStreamURL();
        // MediaInfo(500, 0) gives the stream 500 ms of playback and no preparation delay, so the 1
        // s idle below runs past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        GlobalSettings.setSelectedChannel(1);

        MediaPlayerActivity media = startMediaPlayer();
        // Right after start the player is still PREPARING. It reaches STARTED on the selected
        // channel's URL only once the main looper runs its queued callbacks.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Reaching the end of the stream shows a "Playback Error" dialog; OK finishes the screen
        // and releases the player to END.
        AlertDialog dialog = waitForErrorDialog();
        assertEquals("Playback Error", shadowOf(dialog).getTitle().toString());
        clickOk(dialog);
        assertTrue(media.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        media = startMediaPlayer();
        // A back press on the second screen releases its player as well.
        media.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void mediaPlayerShowsTheErrorWhenTheStreamCannotBeOpened() {
        String url = logIn("ann@example.com", "annpass").getUserSubscribedChannels().get(1).getChannelHLSStreamURL();
        // addException makes setDataSource throw for this URL, and the screen reports it under the
        // same title.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        GlobalSettings.setSelectedChannel(1);
        MediaPlayerActivity media = startMediaPlayer();
        AlertDialog dialog = waitForErrorDialog();
        assertEquals("Playback Error", shadowOf(dialog).getTitle().toString());
        clickOk(dialog);
        assertTrue(media.isFinishing());
    }

    @Test
    public void favoritesManagerAddsAndRemovesTheChannelAndDismissesItsDialog() {
        ChannelDTO channel = new ChannelDTO();
        channel.setChannelId("102");
        int[] dismissed = {0};
        IAsyncCommandHandler handler = new IAsyncCommandHandler() {
            public void dismissDialog() { dismissed[0]++; }
            public void activityCleanup() { }
            public void successMessage(String message) { }
        };
        // The boolean picks the action: true adds the channel to the favorites set in shared
        // preferences and false removes it. Each run dismisses the handler's dialog once, so two
        // runs count 2.
        new UserManageFavoritesManager(handler, "", null, true, channel).run();
        assertEquals(Set.of("102"), favorites());
        new UserManageFavoritesManager(handler, "", null, false, channel).run();
        assertEquals(Set.of(), favorites());
        assertEquals(2, dismissed[0]);
    }

    private Set<String> favorites() {
        // Reads the set straight from the preferences file and gives an empty set when none is
        // stored; Set.of() equals any empty set.
        return app.getSharedPreferences(AppPreferencesSolvirel.PREFERENCES_NAME, 0)
                .getStringSet(AppPreferencesSolvirel.KEY_FAVORITES, Set.of());
    }

    private static MediaPlayerActivity startMediaPlayer() {
        MediaPlayerActivity media = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        SurfaceView surface = media.findViewById(R.id.surface);
        // Robolectric's fake surface holder only stores callbacks, so each one is called by hand
        // to make the surface count as created before the helper returns.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        return media;
    }

    private static void remember(boolean rememberMe, String email, String password) {
        // Writes the three values the splash reads when it starts.
        AppPreferencesSolvirel.setRememberMe(rememberMe);
        AppPreferencesSolvirel.setEmail(email);
        AppPreferencesSolvirel.setPassword(password);
    }
}
