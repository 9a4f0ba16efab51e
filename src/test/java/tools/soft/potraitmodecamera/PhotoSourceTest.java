/*
 * Robolectric tests drive SplashActivity2's two photo sources: a gallery pick answered for request
 * 1 and a camera capture answered for request 2. Each valid result should open Cropping for
 * request 3 showing the same picture, while a cancelled or undecodable pick should change nothing.
 * click presses a view and checks the intent started for result. serve registers bytes with the
 * shadow content resolver so the activity can read them back. croppingShowsImage builds Cropping
 * from the captured intent and compares its bitmap.
 */
package tools.soft.potraitmodecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;

@RunWith(RobolectricTestRunner.class)
public class PhotoSourceTest {
    /**
     * Reference picture that every path must deliver to Cropping unchanged.
     */
    private final Bitmap image = CroppingTest.image(40, 30);
    private SplashActivity2 screen;

    @Before
    public void setUp() {
        // The static field outlives a single test, so it is cleared here;
        // cancelledOrUnreadablePickStays relies on that to read null as "nothing was decoded in
        // this test".
        SplashActivity2.bitmap = null;
        screen = Robolectric.buildActivity(SplashActivity2.class).setup().get();
    }

    /**
     * Returns the captured intent so the caller can hand a result back through receiveResult with
     * that same intent.
     */
    private IntentForResult click(int id, String action, int request) {
        screen.findViewById(id).performClick();
        IntentForResult f = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, f.intent.getAction());
        assertEquals(request, f.requestCode);
        return f;
    }

    private Uri serve(byte[] bytes) {
        // The URI ends in the byte count, so payloads of different lengths get distinct URIs; a
        // 3-byte payload becomes .../media/3.
        Uri uri = Uri.parse("content://media/external/images/media/" + bytes.length);
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Cropping opens for result 3 and shows the picture. */
    private IntentForResult croppingShowsImage() {
        // Consumes the next started-for-result intent, so it must run only after the result that
        // triggers cropping has been delivered.
        IntentForResult f = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, f.requestCode);
        Cropping crop = Robolectric.buildActivity(Cropping.class, f.intent).setup().get();
        // sameAs compares size and every pixel, so any lossy step between the source and Cropping
        // fails here.
        assertTrue(image.sameAs(((BitmapDrawable) crop.cropImageView.getDrawable()).getBitmap()));
        return f;
    }

    @Test
    public void galleryPickOpensCropping() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the bitmap decoded from these bytes should match image pixel for
        // pixel.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        IntentForResult f = click(R.id.llGallery, Intent.ACTION_PICK, 1);
        assertEquals("image/*", f.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f.intent.getData());
        shadowOf(screen).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(serve(png.toByteArray())));
        croppingShowsImage();
    }

    @Test
    public void cameraPhotoOpensCroppingAndItsOkClosesWithOk() {
        IntentForResult f = click(R.id.llCamera, MediaStore.ACTION_IMAGE_CAPTURE, 2);
        // The camera result carries the picture as the "data" Bitmap extra, not as a content URI.
        shadowOf(screen).receiveResult(f.intent, Activity.RESULT_OK, new Intent().putExtra("data", image));
        f = croppingShowsImage();
        // A cancelled crop must leave the screen open; only an OK from Cropping finishes it,
        // passing RESULT_OK on.
        shadowOf(screen).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(f.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void cancelledOrUnreadablePickStays() {
        IntentForResult f = click(R.id.llGallery, Intent.ACTION_PICK, 1);
        shadowOf(screen).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
        // Three bytes are not a decodable image, so the OK pick must be ignored: no Cropping
        // started and the static bitmap left null.
        shadowOf(screen).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(serve(new byte[]{1, 2, 3})));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertNull(SplashActivity2.bitmap);
        assertFalse(screen.isFinishing());
    }
}
