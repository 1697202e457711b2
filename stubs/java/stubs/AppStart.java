/*
 * The app's START in its host, Robolectric (the README's start command runs it; it is no test).
 * It does only the host's part: it gives the device its id (-Ddevice.udid, the stand-in's
 * registered tab-0001 unless set), creates the manifest's PicassoProvider, runs the launcher
 * activity, lets the main looper and the app's threads run, starts each screen the app asks for,
 * and prints what each screen it reaches shows. The stand-in server is started by surefire's
 * listener (StandInServerListener).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.LaunchSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a device the system sets ANDROID_ID and apps cannot write it; here it comes from the
        // device.udid property, with tab-0001 when that is unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("device.udid", "tab-0001"));
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchSplashScreenActivity.class);
        Activity screen = Robolectric.buildActivity(LaunchSplashScreenActivity.class, launcher).setup().get();
        long quietSince = System.currentTimeMillis();
        // A device keeps the app running, but here the run stops once 4 s pass without a new
        // screen being started.
        while (System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                print(screen);
                Class<? extends Activity> screenClass =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(screenClass, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== Screen: " + screen.getClass().getSimpleName() + " ==");
        print(screen.findViewById(android.R.id.content), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (ok != null)
                System.out.println("  [" + ok.getText() + "]");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof Button)
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        else if (view instanceof ImageView) {
            Bitmap logo = ((ImageView) view).getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : null;
            System.out.println(indent + (logo == null ? "(no image)"
                    : String.format("(image %dx%d, #%06x)", logo.getWidth(), logo.getHeight(), logo.getPixel(0, 0) & 0xffffff)));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int shown = 0;
            for (int i = 0; i < group.getChildCount(); i++)
                shown += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), shown > 1 ? indent + "  " : indent);
        }
    }
}
