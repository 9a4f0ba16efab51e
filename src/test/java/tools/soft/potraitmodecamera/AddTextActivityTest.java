/*
 * Drives AddTextActivity under Robolectric after opening it through ColorContrast's text button,
 * so it gets the intent that button really starts. Setup seeds the shared statics (working
 * picture, AppPrefs text bitmap and alpha), which lets the tests check whether done or close
 * overwrites them. The click, pick and set helpers each idle the main looper afterwards, so posted
 * work has run before any assertion.
 */
package tools.soft.potraitmodecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {
    AddTextActivity a;
    int red, blue, orange;
    EditText field;
    /**
     * A distinct small bitmap; the close test compares by identity to prove AppPrefs.textBitmap
     * was not replaced.
     */
    Bitmap before = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);

    @Before
    public void open() {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        MainActivity.workingBitmap = photo;
        AppPrefs.textBitmap = before;
        // The close test expects to find this exact value still there afterwards.
        AppPrefs.textAlpha = 77;
        ColorContrast cc = Robolectric.buildActivity(ColorContrast.class).setup().get();
        cc.findViewById(R.id.ll_text).performClick();
        IntentForResult r = shadowOf(cc).getNextStartedActivityForResult();
        assertEquals(112, r.requestCode);
        a = Robolectric.buildActivity(AddTextActivity.class, r.intent).setup().get();
        field = a.findViewById(R.id.edittext);
        // red and blue are entries 2 and 6 of the colour list, the cells the tests later pick;
        // orange is the first pixel of pattern_02, counted in the output to detect the texture.
        red = a.textColors[2];
        blue = a.textColors[6];
        orange = BitmapFactory.decodeResource(a.getResources(), R.drawable.pattern_02).getPixel(0, 0);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Opens a tool panel, taps one grid cell, then checks that only that cell has the accent
     * background and every other cell reads 0, which is transparent; the ColorDrawable cast holds
     * because setBackgroundColor installs one.
     */
    void pick(int tool, int grid, int pos) {
        click(tool);
        GridView g = a.findViewById(grid);
        g.performItemClick(g.getChildAt(pos), pos, pos);
        idle();
        for (int i = 0; i < g.getChildCount(); i++)
            assertEquals(i == pos ? a.getResources().getColor(R.color.colorAccent) : 0,
                    ((ColorDrawable) g.getChildAt(i).getBackground()).getColor());
    }

    void set(int bar, int value) {
        ((SeekBar) a.findViewById(bar)).setProgress(value);
        idle();
    }

    /**
     * Counts exact ARGB matches, so anti-aliased edge pixels never count toward a colour.
     */
    static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void emptyDoneToastsAndStaysThenCloseCancelsKeepingBitmap() {
        // Done with an empty field must toast and stay open; close after typing and moving the
        // opacity bar must cancel without writing either AppPrefs value.
        click(R.id.done);
        assertEquals("Please Enter Something !!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        field.setText("Hi");
        set(R.id.seek_opacity, 10);
        click(R.id.close);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertSame(before, AppPrefs.textBitmap);
        assertEquals(77, AppPrefs.textAlpha);
    }

    @Test
    public void doneStoresStyledTextBitmapAndOpacity() {
        field.setText("Hello");
        pick(R.id.text_color, R.id.colorGV, 2);
        pick(R.id.text_bg, R.id.bgGV, 6);
        pick(R.id.text_font, R.id.fontGV, 1);
        set(R.id.seek_size, 100);
        pick(R.id.text_bg_texture, R.id.textureGv, 1);
        set(R.id.seek_opacity, 128);
        // A reference Paint with font 1 at size 100 must measure "Hello" like the field does,
        // proving the font pick and size bar reached the EditText.
        Paint p = new Paint();
        p.setTypeface(Typeface.createFromAsset(a.getAssets(), AddTextActivity.fontFiles[1]));
        p.setTextSize(100);
        assertEquals(p.measureText("Hello"), field.getPaint().measureText("Hello"), 0.01);
        int w = field.getWidth(), h = field.getHeight();
        assertTrue(h > 100);
        click(R.id.done);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The stored bitmap takes the field's size; background blue covers over a third of it, the
        // texture shows, and red text pixels are gone because the texture replaced the colour.
        Bitmap b = AppPrefs.textBitmap;
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        assertTrue(count(b, orange) > 500);
        assertTrue(count(b, blue) > w * h / 3);
        assertEquals(0, count(b, red));
        assertEquals(128, AppPrefs.textAlpha);
    }

    @Test
    public void tickKeepsTypedTextAndColourReplacesTexture() {
        View tick = a.findViewById(R.id.editDone);
        click(R.id.edittext);
        assertEquals(View.VISIBLE, tick.getVisibility());
        field.setText("Hi");
        click(R.id.editDone);
        assertEquals("Hi", field.getText().toString());
        assertEquals(View.GONE, tick.getVisibility());
        // The reverse order of the previous test: choosing a colour after the texture brings red
        // back and leaves no texture pixel.
        pick(R.id.text_bg_texture, R.id.textureGv, 1);
        pick(R.id.text_color, R.id.colorGV, 2);
        click(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(count(AppPrefs.textBitmap, red) > 50);
        assertEquals(0, count(AppPrefs.textBitmap, orange));
    }

    @Test
    public void shadowTogglesIconAndTextShadow() {
        ImageView icon = a.findViewById(R.id.ic_shadow);
        // The first click sets shadow radius 5 with icon ic_shdow2; the second clears the radius
        // to 0 with icon ic_shadow_fill.
        for (int on = 0; on < 2; on++) {
            click(R.id.text_shadow);
            assertEquals(on == 0 ? 5f : 0f, field.getShadowRadius(), 0);
            assertEquals(on == 0 ? R.drawable.ic_shdow2 : R.drawable.ic_shadow_fill,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
