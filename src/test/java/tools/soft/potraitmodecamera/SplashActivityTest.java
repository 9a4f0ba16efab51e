/*
 * Robolectric tests for SplashActivity covering four paths: the permission request at start, the
 * app list fetched from AppListServer over loopback after a connectivity broadcast, the cached
 * "splash_json" fallback when offline, and the start buttons that open SplashActivity2 for result.
 * setUp clears the static lists and the privacy link in AppPrefs and starts a new server for every
 * test; tearDown stops it. The network work finishes off the main thread, so await alternates 50
 * ms looper idles with 50 ms sleeps up to 100 times before asserting. grid reads app names from
 * the RecyclerView's attached rows in layout order.
 */
package tools.soft.potraitmodecamera;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import server.AppListServer;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;
import tools.soft.potraitmodecamera.aaaaaaa.activities.WebActivity;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppListServer server;

    @Before
    public void setUp() throws Exception {
        // These AppPrefs fields are static and outlive a test, so they are reset to make the size
        // checks start from zero.
        AppPrefs.appList = new ArrayList<>();
        AppPrefs.secondAppList = new ArrayList<>();
        AppPrefs.privacyLink = "";
        // The server listens on a free loopback port and stores its address in the system property
        // "applist.server", which the online test reads back as s.
        server = new AppListServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void broadcast() {
        // The activity reacts to connectivity broadcasts, so sending one starts a load of the
        // list.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static List<String> grid(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rvAppList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        return names;
    }

    @Test
    public void refusedPermissionToastsAndCloses() {
        SplashActivity a = start();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Three permissions are requested under code 111; denying any one, here the third, must
        // toast and finish the activity.
        assertEquals(111, r.requestCode);
        assertEquals(3, r.requestedPermissions.length);
        a.onRequestPermissionsResult(111, r.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without"));

        // With CAMERA granted up front, the request must omit it, and granting the two that remain
        // keeps the activity open.
        shadowOf(app).grantPermissions(CAMERA);
        SplashActivity b = start();
        r = shadowOf(b).getLastRequestedPermission();
        assertFalse(Arrays.asList(r.requestedPermissions).contains(CAMERA));
        b.onRequestPermissionsResult(111, r.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertFalse(b.isFinishing());
    }

    @Test
    public void onlineShowsServerAppsCachesRegistersOnceAndHidesAdCard() throws Exception {
        SplashActivity a = start();
        assertEquals(VISIBLE, shown(a, R.id.ll_data));
        assertEquals(GONE, shown(a, R.id.ll_no_internet));
        broadcast();
        // Waits until three rows are laid out, secondAppList holds three entries and a token is
        // stored, so both the list fetch and the registration have completed.
        await(() -> grid(a).size() == 3 && AppPrefs.secondAppList.size() == 3 && AppPrefs.contains(app, "token"));
        assertEquals(Arrays.asList("Photo Frames", "Collage Maker", "Face Sketch"), grid(a));
        assertEquals(GONE, shown(a, R.id.cv_native_ad));
        String s = System.getProperty("applist.server");
        // The server replaces "{server}" with its own address, so the cached JSON must hold real
        // links under s.
        assertTrue(AppPrefs.getString(app, "splash_json").contains(s + "/apps/face-sketch"));
        assertEquals(s + "/privacy.html", AppPrefs.privacyLink);
        // Exactly one registration, carrying this app's name, must have reached the server.
        assertEquals(Arrays.asList(app.getString(R.string.app_name)), server.registrations());
        String token = AppPrefs.getString(app, "token");

        ((RecyclerView) a.findViewById(R.id.rvAppList)).getChildAt(1).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(s + "/apps/collage-maker", view.getDataString());

        a.findViewById(R.id.llPrivacyPolicy).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(s + "/privacy.html", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());

        // Clearing the list and broadcasting again forces a second fetch; the counts after it show
        // that a stored token prevents a second registration.
        AppPrefs.secondAppList = new ArrayList<>();
        broadcast();
        await(() -> AppPrefs.secondAppList.size() == 3);
        // The extra sleep and idle give any second registration POST time to arrive before it is
        // counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.registrations().size());
        assertEquals(token, AppPrefs.getString(app, "token"));
    }

    @Test
    public void offlineShowsCachedListAndEmptyListShowsNoInternet() throws Exception {
        // An empty cached list while offline must show the no-internet panel and hide both the
        // data panel and the ad card.
        AppPrefs.putString(app, "splash_json", "{\"data\":[]}");
        SplashActivity a = start();
        // A null active network makes the device look offline to the activity.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        broadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GONE, shown(a, R.id.ll_data));
        assertEquals(VISIBLE, shown(a, R.id.ll_no_internet));
        assertEquals(GONE, shown(a, R.id.cv_native_ad));

        // The offline network state from above still holds, so b first shows the no-internet
        // panel; refresh must then fill the grid from this two-entry cache without contacting the
        // server.
        AppPrefs.putString(app, "splash_json", "{\"privacy_link\":\"http://h/p\",\"data\":["
                + "{\"name\":\"One\",\"link\":\"http://h/1\"},{\"name\":\"Two\",\"link\":\"http://h/2\"}]}");
        SplashActivity b = start();
        assertEquals(VISIBLE, shown(b, R.id.ll_no_internet));
        b.findViewById(R.id.btn_refresh).performClick();
        await(() -> grid(b).size() == 2);
        assertEquals(Arrays.asList("One", "Two"), grid(b));
        assertEquals(VISIBLE, shown(b, R.id.ll_data));
        assertEquals(GONE, shown(b, R.id.ll_no_internet));
        assertEquals("http://h/p", AppPrefs.privacyLink);
        assertTrue(server.registrations().isEmpty());
    }

    @Test
    public void startOpensPhotoSourceForResultAndOkClosesBackDoesNothing() {
        SplashActivity a = start();
        // Back on the splash screen must be ignored.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        IntentForResult r = null;
        // Both start buttons must open SplashActivity2 for request 1010; a cancelled result keeps
        // the splash open, and only OK finishes it.
        for (int id : new int[]{R.id.llStart, R.id.llStart_2}) {
            a.findViewById(id).performClick();
            r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(SplashActivity2.class.getName(), r.intent.getComponent().getClassName());
            assertEquals(1010, r.requestCode);
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
            assertFalse(a.isFinishing());
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }
}
