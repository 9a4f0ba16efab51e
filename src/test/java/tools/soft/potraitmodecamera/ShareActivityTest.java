/*
 * Robolectric tests for ShareActivity, reached as the app reaches it. setUp paints a 160×120 red
 * bitmap with a blue centre block, hands it to ColorContrast through MainActivity.workingBitmap,
 * presses Done and keeps the intent that ColorContrast starts. Each test builds a fresh
 * ShareActivity from that intent with open, then checks the saved image, the home and back
 * navigation to SplashActivity2, sharing to fixed packages registered in the shadow package
 * manager, and the rating dialog, whose state lives in the AppPrefs keys "dialog_count" and
 * "isRated". idle advances the main looper; waitFor also sleeps, giving background work about ten
 * seconds.
 */
package tools.soft.potraitmodecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private Intent started;

    @Before
    public void save() {
        // A static flag, set to true before every test because
        // noThanksStopsThePromptAndRemindLaterHidesForTheProcess expects "remind later" to hide
        // the prompt for the rest of the process.
        AppPrefs.shouldShowRate = true;
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        // The blue block spans x 40..120 and y 30..90 of the 160×120 image, so the centre pixel at
        // (80, 60) must read blue in the saved file.
        c.drawRect(40, 30, 120, 90, p);
        MainActivity.workingBitmap = b;
        ColorContrast cc = Robolectric.buildActivity(ColorContrast.class).setup().get();
        // Runs the work ColorContrast queued on the main looper during setup before Done is
        // pressed.
        idle(Duration.ZERO);
        cc.findViewById(R.id.buttonDone).performClick();
        started = shadowOf(cc).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
    }

    private ShareActivity open() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // With checkActivities(true), startActivity fails when no installed activity matches the
        // intent, as on a device; install registers matching filters before a launch is expected
        // to succeed.
        shadowOf(a.getApplication()).checkActivities(true);
        return a;
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void waitFor(BooleanSupplier ok) throws Exception {
        // Up to 100 rounds of draining the looper and sleeping 100 ms, about 10 s, then one final
        // assert, so a timeout fails the test.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            idle(Duration.ZERO);
            Thread.sleep(100);
        }
        assertTrue(ok.getAsBoolean());
    }

    private static void install(ShareActivity a, String pkg, IntentFilter f) {
        // The fake activity is named pkg + ".Main"; CATEGORY_DEFAULT is added because implicit
        // startActivity resolution only matches filters that carry the default category.
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    private static void assertSplash2(ShareActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), i.getComponent().getClassName());
        // Flags are compared exactly, so any extra flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        assertTrue(a.isFinishing());
    }

    /**
     * After 2.9 s the latest dialog must still be before; after 0.2 s more a new, showing dialog
     * is returned, otherwise null. The prompt therefore has to appear between 2.9 s and 3.1 s
     * after open.
     */
    private static Dialog shownAfter3s(Dialog before) {
        idle(Duration.ofMillis(2900));
        assertSame(before, ShadowDialog.getLatestDialog());
        idle(Duration.ofMillis(200));
        Dialog d = ShadowDialog.getLatestDialog();
        return d != before && d.isShowing() ? d : null;
    }

    @Test
    public void showsSavedImageThenSavedTextAndHome() throws Exception {
        ShareActivity a = open();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.main_share_image)).getDrawable()).getBitmap();
        // The saved file at ColorContrast.path must match the displayed bitmap and keep the blue
        // centre drawn in setUp.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(ColorContrast.path));
        assertTrue(shown.sameAs(saved));
        int px = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.blue(px) > 200 && Color.red(px) < 60);
        View home = a.findViewById(R.id.icHome);
        TextView text = a.findViewById(R.id.txt_save);
        assertEquals(View.GONE, home.getVisibility());
        // The status text changes only after the save finishes, so waitFor pumps the looper until
        // it reads the final message; the home icon must be hidden before that and visible after.
        waitFor(() -> "Image Has Been Saved.".equals(text.getText().toString()));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        assertSplash2(a);
        // A second instance, since the first is already finishing, checks that the back key leads
        // to the same restart of SplashActivity2.
        a = open();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSplash2(a);
    }

    @Test
    public void sharesToInstalledAppsToastsMissingOnesAndMoreOpensChooser() throws Exception {
        ShareActivity a = open();
        String[] names = {"Facebook", "Twitter", "Instagram", "WhatsApp"};
        String[] pkgs = {"com.facebook.katana", "com.twitter.android", "com.instagram.android", "com.whatsapp"};
        int[] ids = {R.id.ivFacebook, R.id.ivTwitter, R.id.ivInsta, R.id.ivWhatsapp};
        Uri file = Uri.fromFile(new File(ColorContrast.path));
        // For each app, a click before its package is installed must toast and start nothing;
        // after install, it must send ACTION_SEND targeted at that package with the saved file and
        // the promotional text.
        for (int i = 0; i < 4; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
            f.addDataType("image/*");
            install(a, pkgs[i], f);
            a.findViewById(ids[i]).performClick();
            Intent s = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, s.getAction());
            assertEquals(pkgs[i], s.getPackage());
            assertEquals(file, s.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("Portrait Mode Camera Create By : https://play.google.com/store/apps/details?id=tools.soft.potraitmodecamera",
                    s.getStringExtra(Intent.EXTRA_TEXT));
        }
        // Under checkActivities the chooser also needs a resolving activity, so the "android"
        // package gets a filter for ACTION_CHOOSER.
        install(a, "android", new IntentFilter(Intent.ACTION_CHOOSER));
        a.findViewById(R.id.ivMore).performClick();
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals(file, ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateStoresCountAndRatedAndShowsAgainOnFifthVisitAfter() {
        ShareActivity a = open();
        // First open: the prompt is expected after three seconds, with null as the baseline since
        // no dialog exists yet.
        Dialog d = shownAfter3s(null);
        d.findViewById(R.id.rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // Rating without a store app toasts, closes the dialog, stores a count of 2 and marks the
        // app as rated.
        assertEquals(2, AppPrefs.getInt(a, "dialog_count"));
        assertTrue(AppPrefs.getBoolean(a, "isRated"));
        // Opens two through five must show no new dialog; the sixth open must show it again.
        for (int visit = 2; visit <= 5; visit++) {
            open();
            assertNull(shownAfter3s(d));
        }
        a = open();
        d = shownAfter3s(d);
        // Once a package handles market: VIEW intents, rate opens this app's store page instead of
        // toasting.
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme("market");
        install(a, "com.android.vending", f);
        d.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=tools.soft.potraitmodecamera"), shadowOf(a).getNextStartedActivity().getData());
        assertFalse(d.isShowing());
    }

    @Test
    public void noThanksStopsThePromptAndRemindLaterHidesForTheProcess() {
        // isRated is set true first so the test shows that "no thanks" writes it back to false.
        AppPrefs.putBoolean(RuntimeEnvironment.getApplication(), "isRated", true);
        ShareActivity a = open();
        Dialog d = shownAfter3s(null);
        d.findViewById(R.id.nothanks).performClick();
        assertFalse(d.isShowing());
        assertFalse(AppPrefs.getBoolean(a, "isRated"));
        open();
        assertNull(shownAfter3s(d));
        // Setting dialog_count to 1 brings the prompt back on the next open; the latest dialog is
        // the baseline so that only a new one counts.
        AppPrefs.putInt(a, "dialog_count", 1);
        open();
        d = shownAfter3s(ShadowDialog.getLatestDialog());
        d.findViewById(R.id.remindlater).performClick();
        assertFalse(d.isShowing());
        open();
        assertNull(shownAfter3s(d));
    }
}
