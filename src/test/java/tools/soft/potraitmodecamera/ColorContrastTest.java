/*
 * Drives the ColorContrast editor under Robolectric. Setup paints a 200x150 picture in BG with a
 * yellow 30x30 square at the top left, resets the static sticker and path fields, and opens the
 * editor on it as MainActivity does. drawMain renders the main view, so pixels are checked as
 * shown. image reads the bitmap in mimgv. The tests cover the filter strip, the edit panels,
 * sticker and text layers, layer order and saving.
 */
package tools.soft.potraitmodecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.zomato.photofilters.imageprocessors.Filter;
import filters.FilterProvider;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ColorContrastTest {
    /**
     * The centre pixel (100,75) lies outside the yellow square, so it reads BG before any edit.
     */
    static final int BG = 0xFF604080;
    Bitmap src;
    ActivityController<ColorContrast> c;
    ColorContrast a;

    @Before
    public void setUp() {
        src = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        src.eraseColor(BG);
        Paint p = new Paint();
        p.setColor(Color.YELLOW);
        new Canvas(src).drawRect(0, 0, 30, 30, p);
        // These statics outlive a single test in the same JVM, so each test starts from cleared
        // values.
        StickerSelection.stickerSelected = false;
        ColorContrast.path = null;
        open(src);
    }

    /** Opens the editor on a picture, as MainActivity hands it on. */
    void open(Bitmap picture) {
        MainActivity.workingBitmap = picture;
        c = Robolectric.buildActivity(ColorContrast.class, new Intent(RuntimeEnvironment.getApplication(), ColorContrast.class)).setup();
        a = c.get();
        idle();
    }

    void idle() {
        // Advances the looper clock by 200 ms, so delayed posts run as well as ready ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }

    void shown(int visibility, int... ids) {
        // The resource entry name is the failure message, so a failing check names the view.
        for (int id : ids) assertEquals(a.getResources().getResourceEntryName(id), visibility, v(id).getVisibility());
    }

    Bitmap drawMain() {
        View m = v(R.id.main);
        // Sized from the laid-out main view, so it needs layout to have happened.
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        m.draw(new Canvas(b));
        return b;
    }

    Bitmap image() {
        return ((BitmapDrawable) ((ImageView) v(R.id.mimgv)).getDrawable()).getBitmap();
    }

    static Bitmap apply(Filter f, Bitmap b) {
        // The filter gets a fresh mutable ARGB copy, so src stays as built for later comparisons.
        return f.processFilter(b.copy(Bitmap.Config.ARGB_8888, true));
    }

    @Test
    public void stripHoldsAThumbnailPerFilterAndATapAppliesIt() {
        RecyclerView rv = v(R.id.thumbnails);
        List<Filter> f = FilterProvider.getFilters(a);
        // At least four filters, since the edit test uses entries 2 and 3.
        assertTrue(f.size() >= 4);
        assertEquals(f.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < f.size(); i++) {
            // RecyclerView keeps no holder for off-screen positions, so each item is scrolled in
            // before findViewHolderForAdapterPosition.
            rv.scrollToPosition(i);
            idle();
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            Bitmap t = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_thumbnail)).getDrawable()).getBitmap();
            Bitmap want = apply(f.get(i), src);
            // The thumbnail's centre must match the filtered picture's centre, and a tap must put
            // exactly that filtered bitmap on screen.
            assertEquals(want.getPixel(100, 75), t.getPixel(t.getWidth() / 2, t.getHeight() / 2));
            item.performClick();
            assertTrue(f.get(i).getName(), image().sameAs(want));
            assertEquals(want.getPixel(100, 75), drawMain().getPixel(100, 75));
        }
    }

    @Test
    public void editTabsBarsAndSave() {
        click(R.id.ll_edit);
        shown(View.VISIBLE, R.id.edit_layout, R.id.bright_layout, R.id.save);
        shown(View.GONE, R.id.main_layout, R.id.filters_layout, R.id.buttonDone);
        SeekBar bar = v(R.id.seekBrighness);
        bar.setProgress(60);
        int bright = drawMain().getPixel(100, 75);
        // Progress 60 raises red by about 100 (within 2), and progress 10 shows BG unchanged, so
        // 10 is the neutral setting.
        assertEquals(Color.red(BG) + 100, Color.red(bright), 2);
        bar.setProgress(10);
        assertEquals(BG, drawMain().getPixel(100, 75));
        click(R.id.ll_contrast);
        shown(View.VISIBLE, R.id.contrast_layout);
        shown(View.GONE, R.id.bright_layout);
        click(R.id.ll_saturation);
        shown(View.VISIBLE, R.id.setuation_layout);
        shown(View.GONE, R.id.contrast_layout);
        click(R.id.ll_back);
        shown(View.VISIBLE, R.id.main_layout, R.id.filters_layout, R.id.buttonDone);
        shown(View.GONE, R.id.edit_layout, R.id.setuation_layout, R.id.save);
        click(R.id.ll_Sticker);
        shown(View.VISIBLE, R.id.sticker_layout);
        shown(View.GONE, R.id.filters_layout);
        click(R.id.ll_Filter);
        shown(View.VISIBLE, R.id.filters_layout);
        shown(View.GONE, R.id.sticker_layout);

        // After saving, warm stacks on the mono result in the bitmap, while the drawn pixel still
        // shows the +100 red of the brightness bar on top.
        Filter mono = FilterProvider.getFilters(a).get(2);
        a.onFilterSelected(mono);
        click(R.id.ll_edit);
        bar.setProgress(60);
        click(R.id.save);
        assertEquals("Saving Changes", ShadowToast.getTextOfLatestToast());
        shown(View.VISIBLE, R.id.main_layout, R.id.filters_layout, R.id.buttonDone);
        shown(View.GONE, R.id.edit_layout, R.id.bright_layout, R.id.save);
        Filter warm = FilterProvider.getFilters(a).get(3);
        a.onFilterSelected(warm);
        Bitmap want = apply(warm, apply(mono, src));
        assertTrue(image().sameAs(want));
        assertEquals(Color.red(want.getPixel(100, 75)) + 100, Color.red(drawMain().getPixel(100, 75)), 2);
        // Reset restarts ColorContrast and finishes this instance.
        click(R.id.reset);
        assertEquals(ColorContrast.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * A down and an up at one point make a single tap.
     */
    void touch(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /**
     * Each round picks sticker i of category 3 in StickerSelection, and the resume adds it as a
     * new layer whose centre pixel shows at the picture centre.
     */
    @Test
    public void stickerPickAddsSelectedLayerAndDeleteRemovesIt() {
        ViewGroup fl = v(R.id.fl_sticker);
        int[] centre = new int[2];
        click(R.id.ll_Sticker);
        for (int i = 0; i < 2; i++) {
            click(R.id.stcker3);
            assertEquals(3, ColorContrast.clickType);
            Intent in = shadowOf(a).getNextStartedActivity();
            assertEquals(StickerSelection.class.getName(), in.getComponent().getClassName());
            c.pause();
            StickerSelection s = Robolectric.buildActivity(StickerSelection.class, in).setup().get();
            idle();
            GridView g = s.findViewById(R.id.gv_stickers);
            assertEquals(2, g.getCount());
            g.performItemClick(g.getChildAt(i), i, i);
            assertTrue(s.isFinishing());
            c.resume();
            idle();
            assertEquals(i + 1, fl.getChildCount());
            centre[i] = BitmapFactory.decodeResource(a.getResources(), i == 0 ? R.drawable.sticker_3_1 : R.drawable.sticker_3_2).getPixel(32, 32);
            assertEquals(centre[i], drawMain().getPixel(100, 75));
        }
        // A second pause and resume without a new pick must add no layer.
        c.pause().resume();
        assertEquals(2, fl.getChildCount());
        // On the selected layer a tap removes it. The next tap on the remaining layer leaves it in
        // place and the third removes it, leaving BG visible again.
        touch(fl, 70, 45);
        assertEquals(1, fl.getChildCount());
        assertEquals(centre[0], drawMain().getPixel(100, 75));
        touch(fl, 70, 45);
        assertEquals(1, fl.getChildCount());
        touch(fl, 70, 45);
        assertEquals(0, fl.getChildCount());
        assertEquals(BG, drawMain().getPixel(100, 75));
        click(R.id.buttonCancel);
        assertTrue(a.isFinishing());
    }

    @Test
    public void touchingALowerLayerBringsItToTheEndOfTheList() throws Exception {
        click(R.id.ll_text);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        AppPrefs.textBitmap = Bitmap.createBitmap(90, 10, Bitmap.Config.ARGB_8888);
        AppPrefs.textAlpha = 255;
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        StickerSelection.selectedSticker = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        StickerSelection.stickerSelected = true;
        c.pause().resume();
        idle();
        // One draw first so both layers are laid out before touches are hit-tested.
        drawMain();
        ViewGroup fl = v(R.id.fl_sticker);
        View text = fl.getChildAt(0), sticker = fl.getChildAt(1);
        Field f = ColorContrast.class.getDeclaredField("viewArrayList");
        f.setAccessible(true);
        touch(fl, 40, 75);
        assertEquals(Arrays.asList(sticker, text), f.get(a));
        assertSame(text, fl.getChildAt(1));
        touch(fl, 100, 35);
        assertEquals(Arrays.asList(text, sticker), f.get(a));
    }

    @Test
    public void stickerFrameKeepsThePictureSizeWhicheverPanelShows() {
        // On a 600x600 picture the sticker frame must match the picture view's bounds under every
        // tab; the width check rules out both being collapsed.
        open(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        View pic = v(R.id.mimgv), fl = v(R.id.fl_sticker);
        for (int tab : new int[]{R.id.ll_Filter, R.id.ll_Sticker, R.id.ll_edit}) {
            click(tab);
            assertTrue(pic.getWidth() > 200);
            assertEquals(Arrays.asList(pic.getLeft(), pic.getTop(), pic.getWidth(), pic.getHeight()),
                    Arrays.asList(fl.getLeft(), fl.getTop(), fl.getWidth(), fl.getHeight()));
        }
    }

    @Test
    public void textLayerThenDoneSavesJpegAndOpensShare() throws Exception {
        // The text button hides the filter panel and starts AddTextActivity for result with
        // request code 112; the result then comes from AppPrefs, not the intent.
        click(R.id.ll_text);
        shown(View.INVISIBLE, R.id.filters_layout);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(112, r.requestCode);
        assertEquals(AddTextActivity.class.getName(), r.intent.getComponent().getClassName());
        Bitmap t = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        t.eraseColor(Color.WHITE);
        AppPrefs.textBitmap = t;
        AppPrefs.textAlpha = 128;
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, ((ViewGroup) v(R.id.fl_sticker)).getChildCount());
        // The 60x20 text layer is shown at twice its size, 120x40.
        assertEquals(120, a.scaledBitmap.getWidth());
        assertEquals(40, a.scaledBitmap.getHeight());
        // Alpha 128 over BG: (0x60 + 255) / 2 = 175 red, within 2.
        int blend = (Color.red(BG) + 255) / 2;
        assertEquals(blend, Color.red(drawMain().getPixel(100, 75)), 2);
        // The screen shows pure red at (40,55); in the capture, nearby (42,57) holds the blend
        // instead.
        assertEquals(Color.RED, drawMain().getPixel(40, 55));

        click(R.id.buttonDone);
        Bitmap cap = ColorContrast.capturedBitmap;
        assertEquals(blend, Color.red(cap.getPixel(100, 75)), 2);
        assertEquals(blend, Color.red(cap.getPixel(42, 57)), 2);
        Bitmap jpg = BitmapFactory.decodeStream(new FileInputStream(ColorContrast.path));
        assertTrue(ColorContrast.path.endsWith(".jpg"));
        assertEquals(cap.getWidth(), jpg.getWidth());
        assertEquals(cap.getHeight(), jpg.getHeight());
        // JPEG is lossy, so the blue, green and red bytes (shifts 0, 8, 16) are each compared
        // within 6.
        for (int[] xy : new int[][]{{100, 75}, {10, 10}, {150, 20}})
            for (int s = 0; s <= 16; s += 8)
                assertEquals(cap.getPixel(xy[0], xy[1]) >> s & 255, jpg.getPixel(xy[0], xy[1]) >> s & 255, 6);
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultShowsColorContrastDrawable() {
        // Result must show this exact drawable object.
        ColorContrast.drawable = new BitmapDrawable(a.getResources(), src);
        Result r = Robolectric.buildActivity(Result.class).setup().get();
        assertSame(ColorContrast.drawable, ((ImageView) r.findViewById(R.id.finalimage)).getDrawable());
    }
}
