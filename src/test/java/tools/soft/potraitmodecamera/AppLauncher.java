package tools.soft.potraitmodecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.AppListServer;

/**
 * Starts the app as the system would, with the app-list stand-in server on 127.0.0.1: resolves the
 * LAUNCHER activity from the manifest, creates, starts and resumes it, sends the connectivity
 * broadcast that the system sends a registered receiver, lets the answers arrive and writes a
 * screenshot. Outside surefire's default includes; run with
 *   mvn -q test -Dtest=AppLauncher [-Dscreenshot=path.png]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        AppListServer server = new AppListServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage returns null when the manifest has no LAUNCHER activity.
            if (intent == null) throw new AssertionError("no LAUNCHER activity in " + context.getPackageName());
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Sent here because the test environment does not send it on its own.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Roughly 3 s (30 × 100 ms) of idling, so that answers arriving on other threads can
            // post back to the main looper.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Runs anything posted during the last sleep before the screenshot.
            shadowOf(Looper.getMainLooper()).idle();
            File png = new File(System.getProperty("screenshot", "target/screenshots/launch.png"));
            Screenshots.capture(controller.get().getWindow().getDecorView(), png);
            System.out.println("Launched " + intent.getComponent().flattenToShortString() + " -> " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
