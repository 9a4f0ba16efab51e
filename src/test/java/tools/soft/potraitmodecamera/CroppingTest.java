/*
 * Opens Cropping with SplashActivity2.bitmap as the source; press clicks buttons and returns
 * SplashActivity2.bitmap, where the crop leaves its result. image encodes each pixel's origin, so
 * comparing pixels proves where a crop came from. The tests cover shape modes, rotation, a dragged
 * frame, fitting to the display and the result codes.
 */
package tools.soft.potraitmodecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;

@RunWith(RobolectricTestRunner.class)
public class CroppingTest {
    private Bitmap source;
    private Cropping crop;

    /** Each pixel holds its own x and y, so a crop shows where it came from. */
    static Bitmap image(int w, int h) {
        int[] px = new int[w * h];
        // x goes above bit 12 and y in the low bits; in width 400, i = 401 gives x = 1, y = 1, so
        // 0xFF001001.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | i % w << 12 | i / w;
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private void open(int w, int h) {
        SplashActivity2.bitmap = source = image(w, h);
        crop = Robolectric.buildActivity(Cropping.class).setup().get();
    }

    @Before
    public void setUp() {
        open(400, 300);
    }

    private Bitmap press(int... ids) {
        for (int id : ids) crop.findViewById(id).performClick();
        return SplashActivity2.bitmap;
    }

    private static float ratio(Bitmap b) {
        return (float) b.getWidth() / b.getHeight();
    }

    @Test
    public void modesCropTheirShape() {
        // The default crop of 400x300 is a centred 300x300 square starting at x = (400 - 300) / 2
        // = 50.
        Bitmap b = press(R.id.buttonDone);
        assertEquals(300, b.getWidth());
        assertEquals(300, b.getHeight());
        assertEquals(source.getPixel(50, 0), b.getPixel(0, 0));
        assertEquals(16 / 9f, ratio(press(R.id.button16_9, R.id.buttonDone)), 0.01);
        assertEquals(7 / 5f, ratio(press(R.id.buttonCustom, R.id.buttonDone)), 0.01);
        b = press(R.id.buttonCircle, R.id.buttonDone);
        // Circle mode leaves the four corners transparent, and source centre (200,150) lands at
        // the crop centre (150,150).
        for (int c : new int[]{b.getPixel(0, 0), b.getPixel(299, 0), b.getPixel(0, 299), b.getPixel(299, 299)})
            assertEquals(0, Color.alpha(c));
        assertEquals(source.getPixel(200, 150), b.getPixel(150, 150));
        b = press(R.id.buttonShowCircleButCropAsSquare, R.id.buttonDone);
        assertEquals(300, b.getWidth());
        assertEquals(source.getPixel(50, 0), b.getPixel(0, 0));
    }

    @Test
    public void rotateTurnsThePicture() {
        // A right turn makes 300x400 with source bottom-left (0,299) at the top left. Two left
        // turns then net one left turn, bringing source top-right (399,0) there.
        Bitmap b = press(R.id.buttonFree, R.id.buttonRotateRight, R.id.buttonDone);
        assertEquals(300, b.getWidth());
        assertEquals(400, b.getHeight());
        assertEquals(source.getPixel(0, 299), b.getPixel(0, 0));
        b = press(R.id.buttonRotateLeft, R.id.buttonRotateLeft, R.id.buttonDone);
        assertEquals(300, b.getWidth());
        assertEquals(source.getPixel(399, 0), b.getPixel(0, 0));
    }

    @Test
    public void draggedFrameIsCropped() {
        // The default frame spans x 50..350, y 0..300. Dragging the corner from (350,300) to
        // (250,200) shrinks it to 50..250, 0..200. Dragging its inside by +100, +50 moves it to
        // 150..350, 50..250, a 200x200 crop from (150,50).
        drag(350, 300, 250, 200);
        drag(150, 100, 250, 150);
        Bitmap b = press(R.id.buttonDone);
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(source.getPixel(150, 50), b.getPixel(0, 0));
    }

    /** Drags from one bitmap point to another on the crop view. */
    private void drag(float... p) {
        // mapPoints turns the bitmap points into view points in place; down uses the first pair,
        // while move and up use the second.
        crop.cropImageView.getImageMatrix().mapPoints(p);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            crop.cropImageView.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], p[i > 0 ? 2 : 0], p[i > 0 ? 3 : 1], 0));
    }

    @Test
    public void doneFitsTheDisplayAndOpensTheEditor() {
        // A 1600x1200 source must shrink to fit the display, touching at least one edge and
        // keeping its ratio, and then open MainActivity for result 11111.
        open(1600, 1200);
        Display d = crop.getWindowManager().getDefaultDisplay();
        for (int mode : new int[]{R.id.button16_9, R.id.button3_4}) {
            float want = mode == R.id.button16_9 ? 16 / 9f : 3 / 4f;
            Bitmap b = press(mode, R.id.buttonDone);
            assertTrue(b.getWidth() <= d.getWidth() && b.getHeight() <= d.getHeight());
            assertTrue(b.getWidth() == d.getWidth() || b.getHeight() == d.getHeight());
            assertEquals(want, ratio(b), 0.01);
            IntentForResult f = shadowOf(crop).getNextStartedActivityForResult();
            assertEquals(MainActivity.class.getName(), f.intent.getComponent().getClassName());
            assertEquals(11111, f.requestCode);
        }
    }

    @Test
    public void editorOkClosesWithOkAndBackCloses() {
        // A cancelled editor result keeps Cropping open, OK finishes it with OK, and the back
        // button finishes with cancel.
        press(R.id.buttonDone);
        IntentForResult f = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
        assertFalse(crop.isFinishing());
        shadowOf(crop).receiveResult(f.intent, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        open(400, 300);
        press(R.id.Iv_back_crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
