/*
 * Drives MainActivity under Robolectric on a 150x200 black picture with 10-pixel white stripes
 * starting at x = 10, 30, and so on. touch builds multi-pointer events whose times rise by 10 ms,
 * and alpha maps view points through the TouchImageView translation and zoom to read the erased
 * alpha of its bitmap. The tests cover the blur preview, brush size and offset, undo and redo, the
 * stroke limit, a second finger and done.
 */
package tools.soft.potraitmodecamera;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity a;
    private TouchImageView iv;
    private long t;

    @Before
    public void setUp() {
        Bitmap b = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLACK);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // White columns cover [10,20), [30,40) and so on, with black between them.
        for (int x = 10; x < 150; x += 20) c.drawRect(x, 0, x + 10, 200, p);
        ColorContrast.fromSticker = false;
        SplashActivity2.bitmap = b;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        iv = a.findViewById(R.id.drawingImageView);
    }

    private void touch(int action, float... p) {
        int n = p.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = p[2 * i];
            pc[i].y = p[2 * i + 1];
        }
        iv.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void drag(float y, float x0, float x1) {
        touch(ACTION_DOWN, x0, y);
        touch(ACTION_MOVE, (x0 + x1) / 2, y);
        touch(ACTION_MOVE, x1, y);
        touch(ACTION_UP, x1, y);
    }

    private int alpha(float vx, float vy) {
        PointF tr = iv.getTransForm();
        float z = iv.getCurrentZoom();
        Bitmap base = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // Inverse of the view transform: bitmap x = (vx - translate x) / zoom, and likewise for y.
        return Color.alpha(base.getPixel((int) ((vx - tr.x) / z), (int) ((vy - tr.y) / z)));
    }

    private void bar(int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    private ImageView button(int id) {
        return a.findViewById(id);
    }

    private int previewRed(int x) {
        ImageView fg = a.findViewById(R.id.fgimgv);
        int c = ((BitmapDrawable) fg.getDrawable()).getBitmap().getPixel(x, 100);
        assertEquals(255, Color.alpha(c));
        return Color.red(c);
    }

    @Test
    public void previewIsBlurredAndBlurBarChangesIt() {
        // At the default blur, black x = 5 is mixed with nearby stripes; at bar 2 it is almost
        // black while x = 9, beside a stripe, stays mixed.
        int mid = previewRed(5);
        assertTrue(mid > 40 && mid < 215);
        bar(R.id.seekBar, 2);
        assertTrue(previewRed(5) < 20);
        int edge = previewRed(9);
        assertTrue(edge > 40 && edge < 215);
    }

    @Test
    public void dragErasesAtBrushSpotWithWidthAndOffsetBars() {
        // Width bar 30 gives radius 25. A stroke touched at y 360 erases around y 110, clearing
        // ±19 and sparing ±30. With offset 100, a touch at y 300 erases at y 200 and the brush
        // centre minus offset is cleared.
        BrushImageView brush = a.findViewById(R.id.brushContainingView);
        bar(R.id.sb_width, 30);
        drag(360, 60, 260);
        assertEquals(25, brush.radius, 0);
        for (int dy : new int[] {-19, 0, 19}) assertEquals(0, alpha(160, 110 + dy));
        assertEquals(255, alpha(160, 80));
        assertEquals(255, alpha(160, 140));
        bar(R.id.sb_offset, 100);
        assertEquals(100, brush.offset, 0);
        drag(300, 60, 260);
        assertEquals(0, alpha(160, 200));
        assertEquals(255, alpha(160, 300));
        assertEquals(0, alpha(brush.centerX, brush.centerY - brush.offset));
    }

    @Test
    public void undoAndRedoFollowStrokesOutsideDragCommitsNothing() {
        ImageView undo = button(R.id.iv_undo), redo = button(R.id.iv_redo);
        // A stroke whose erase spot misses the picture adds no undo step.
        drag(100, 60, 260);
        assertFalse(undo.isEnabled());
        drag(360, 60, 260);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertEquals(255, alpha(160, 110));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(0, alpha(160, 110));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // A new stroke after undo clears redo.
        undo.performClick();
        drag(420, 60, 260);
        assertFalse(redo.isEnabled());
        assertEquals(255, alpha(160, 110));
    }

    @Test
    public void eleventhStrokeBurnsFirstIntoBase() {
        // With offset and width at 0, eleven strokes on rows 36 apart allow only ten undos, and
        // afterwards the first row stays erased because it went into the base bitmap.
        bar(R.id.sb_offset, 0);
        bar(R.id.sb_width, 0);
        for (int i = 0; i < 11; i++) drag(20 + 36 * i, 100, 200);
        ImageView undo = button(R.id.iv_undo);
        for (int i = 0; i < 10; i++) {
            assertTrue(undo.isEnabled());
            undo.performClick();
        }
        assertFalse(undo.isEnabled());
        for (int i = 0; i < 11; i++) assertEquals(i == 0 ? 0 : 255, alpha(150, 20 + 36 * i));
    }

    @Test
    public void secondFingerDiscardsPartialStroke() {
        touch(ACTION_DOWN, 60, 360);
        touch(ACTION_MOVE, 160, 360);
        assertEquals(0, alpha(150, 110));
        // The pointer index 1 sits above ACTION_POINTER_INDEX_SHIFT. A second finger restores the
        // partial erase, later moves erase nothing, and no undo step appears.
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 160, 360, 200, 300);
        assertEquals(255, alpha(150, 110));
        touch(ACTION_MOVE, 200, 360, 240, 300);
        touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 200, 360, 240, 300);
        touch(ACTION_MOVE, 260, 360);
        touch(ACTION_UP, 260, 360);
        assertEquals(255, alpha(230, 110));
        assertFalse(button(R.id.iv_undo).isEnabled());
    }

    @Test
    public void doneOpensColorContrastWithVisibleContentBackCloses() {
        // Done hands on the picture scaled by the zoom, within 2. The erased spot shows the
        // blurred background while an unerased white stripe stays sharp; back then closes.
        drag(360, 60, 260);
        button(R.id.iv_done).performClick();
        assertEquals(ColorContrast.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap w = MainActivity.workingBitmap;
        assertEquals(150 * iv.getCurrentZoom(), w.getWidth(), 2);
        assertEquals(200 * iv.getCurrentZoom(), w.getHeight(), 2);
        int blurred = Color.red(w.getPixel(158, 110)), sharp = Color.red(w.getPixel(158, 300));
        assertTrue(blurred > 40 && blurred < 215);
        assertTrue(sharp > 235);
        button(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
