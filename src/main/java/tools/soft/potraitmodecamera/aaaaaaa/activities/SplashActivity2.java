/*
 * Two buttons open the gallery picker or the camera for a result. A successful pick is decoded and
 * stored in the static bitmap, and Cropping is started for a result. When Cropping returns
 * RESULT_OK, this activity returns RESULT_OK to its own caller and closes. A cancelled step or a
 * failed decode leaves the screen open and the bitmap unchanged.
 */
package tools.soft.potraitmodecamera.aaaaaaa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import tools.soft.potraitmodecamera.Cropping;
import tools.soft.potraitmodecamera.R;

/**
 * The photo source: a picture from the gallery or a new one from the camera goes to the shared
 * bitmap, and Cropping opens on it. When the chain behind returns RESULT_OK, so does this screen.
 */
public class SplashActivity2 extends AppCompatActivity implements View.OnClickListener {
    private static final int PICK_GALLERY = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int CROP = 3;

    /**
     * Static hand-off to the next screen; it holds the last picked image until a new pick replaces
     * it.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_splash2);
        findViewById(R.id.llGallery).setOnClickListener(this);
        findViewById(R.id.llCamera).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llGallery:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, PICK_GALLERY);
                break;
            case R.id.llCamera:
                // With no output URI, the camera returns only a small preview bitmap, in the
                // "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancellation, including one from Cropping, stops here and keeps this screen open.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == CROP) {
            // Passes the crop's success up to the caller.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        Bitmap picked = null;
        if (requestCode == PICK_GALLERY && data != null && data.getData() != null) {
            // Opening or decoding can fail for an unreadable or non-image URI; either way, picked
            // stays null.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picked = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == TAKE_PHOTO && data != null && data.getExtras() != null) {
            picked = (Bitmap) data.getExtras().get("data");
        }
        // Nothing to crop, so the screen stays as it is.
        if (picked == null) return;
        // Set before Cropping starts, so the field already holds this picture when that screen
        // opens.
        bitmap = picked;
        startActivityForResult(new Intent(this, Cropping.class), CROP);
    }
}
