package com.solvirel.ebctvdroidtabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.solvirel.ebctvdroidtabapp.dao.UserSessionManager;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;
import com.solvirel.ebctvdroidtabapp.util.AppPreferencesSolvirel;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

/** What every screen test shares: the host's part of the start, and waiting for the app's threads. */
public abstract class AppTestSupport {
    /** The device that the stand-in's data registers for Ann. */
    protected static final String DEVICE = "tab-0001";
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        AppPreferencesSolvirel.initializeAppPreference(app);
    }

    /** Runs the main looper on Robolectric's clock while the app's threads work, until a value comes. */
    protected static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        T result;
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    /** The next screen that the activity started, past requests with no screen (permissions). */
    protected static Intent startedScreen(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null && intent.getComponent() == null)
            ;
        return intent;
    }

    protected static Intent waitForStarted(Activity activity) {
        return waitFor(() -> startedScreen(activity));
    }

    /** Logs the user in on this device at the stand-in, as the login managers do. */
    protected static UserSession logIn(String email, String password) {
        UserSessionManager manager = UserSessionManager.getInstance(email, password, DEVICE);
        UserSession session = manager.doUserLogin();
        session.setUserSubscribedChannels(manager.getUserSubscribedChannels(session));
        assertNotNull(session.getUserSubscribedChannels());
        GlobalSettings.setUser(session);
        return session;
    }

    /** The one view of the screen's content that shows the text. */
    protected static View viewWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The error dialog that the screen shows, once it shows. */
    protected static AlertDialog waitForErrorDialog() {
        return waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
        });
    }

    protected static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
