/*
 * Shows the image held in the static SplashActivity2.bitmap in a crop view that starts in square
 * mode, and lets the user pick a crop shape or ratio, rotate, go back, or confirm. One shared
 * listener sends every button by its view id. Each shape button first clears all highlights, then
 * tints its own icon and label with the accent colour, so one option at a time looks selected. On
 * Done the cropped bitmap replaces the static field, is scaled down to fit the display, and
 * MainActivity is started for a result. A RESULT_OK coming back is passed up and closes this
 * screen.
 */
package tools.soft.potraitmodecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;

import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;

public class Cropping extends AppCompatActivity {
    CropImageView cropImageView;
    /**
     * Holds the same reference read from SplashActivity2.bitmap in onCreate. It is only used to
     * load the crop view and is not changed when a crop is applied.
     */
    private Bitmap originalBitmap;

    // Icons and texts
    private ImageView freeIcon, oneToOneIcon, fitImageIcon, ratio3x4Icon, ratio4x3Icon, ratio9x16Icon, ratio16x9Icon, customIcon, circleIcon, squareCircleIcon;
    /**
     * Each label pairs with the icon of the same option. All twenty fields stay null until
     * bindViews runs, so resetIconColors and the listener must not run before onCreate has called
     * it.
     */
    private TextView freeText, oneToOneText, fitImageText, ratio3x4Text, ratio4x3Text, ratio9x16Text, ratio16x9Text, customText, circleText, squareCircleText;

    // Click listener shared by all buttons
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every case calls resetIconColors first, so rotate, Done and back also clear
            // whichever shape was highlighted.
            switch (v.getId()) {
                case R.id.buttonDone:
                    resetIconColors();
                    applyCrop();
                    break;
                // Back closes the screen without cropping, so the static bitmap keeps the image
                // this screen was opened with.
                case R.id.Iv_back_crop:
                    if (v.getId() == R.id.Iv_back_crop) {
                        resetIconColors();
                        finish();
                    }
                    break;

                case R.id.buttonRotateLeft:
                    resetIconColors();
                    // Rotates the image a quarter turn the other way from buttonRotateRight. The
                    // crop mode chosen earlier is not changed here, but its highlight is cleared.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    resetIconColors();
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                case R.id.buttonFree:
                    resetIconColors();
                    freeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));  // Highlight selected icon
                    freeText.setTextColor(getResources().getColor(R.color.colorAccent));    // Highlight selected text
                    // Each shape case follows the same three steps: clear all tints, tint this
                    // option's icon and text with colorAccent, then switch the crop view's mode.
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.button1_1:
                    resetIconColors();
                    oneToOneIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    oneToOneText.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.buttonFitImage:
                    resetIconColors();
                    fitImageIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    fitImageText.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.button3_4:
                    resetIconColors();
                    ratio3x4Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ratio3x4Text.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.button4_3:
                    resetIconColors();
                    ratio4x3Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ratio4x3Text.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.button9_16:
                    resetIconColors();
                    ratio9x16Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ratio9x16Text.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.button16_9:
                    resetIconColors();
                    ratio16x9Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    ratio16x9Text.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                case R.id.buttonCustom:
                    resetIconColors();
                    customIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    customText.setTextColor(getResources().getColor(R.color.colorAccent));
                    // The custom button always gives a fixed 7:5 width-to-height frame. It does
                    // not ask the user for a ratio.
                    cropImageView.setCustomRatio(7, 5);
                    break;

                case R.id.buttonCircle:
                    resetIconColors();
                    circleIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    circleText.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;

                case R.id.buttonShowCircleButCropAsSquare:
                    resetIconColors();
                    squareCircleIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    squareCircleText.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Selects the library mode whose button id describes a circular guide with a
                    // square crop.
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
            }
        }
    };

    // Resets all icons and texts to default color
    private void resetIconColors() {
        // Paints all ten icons and all ten labels white. The labels are set in a different order
        // from the icons, but every one is covered.
        freeIcon.setColorFilter(getResources().getColor(R.color.white));
        oneToOneIcon.setColorFilter(getResources().getColor(R.color.white));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.white));
        ratio3x4Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio4x3Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio9x16Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio16x9Icon.setColorFilter(getResources().getColor(R.color.white));
        customIcon.setColorFilter(getResources().getColor(R.color.white));
        circleIcon.setColorFilter(getResources().getColor(R.color.white));
        squareCircleIcon.setColorFilter(getResources().getColor(R.color.white));

        freeText.setTextColor(getResources().getColor(R.color.white));
        oneToOneText.setTextColor(getResources().getColor(R.color.white));
        fitImageText.setTextColor(getResources().getColor(R.color.white));
        ratio4x3Text.setTextColor(getResources().getColor(R.color.white));
        ratio3x4Text.setTextColor(getResources().getColor(R.color.white));
        customText.setTextColor(getResources().getColor(R.color.white));
        circleText.setTextColor(getResources().getColor(R.color.white));
        squareCircleText.setTextColor(getResources().getColor(R.color.white));
        ratio9x16Text.setTextColor(getResources().getColor(R.color.white));
        ratio16x9Text.setTextColor(getResources().getColor(R.color.white));
    }

    // Binds the views and buttons
    private void bindViews() {
        // The crop view is looked up first because onCreate uses it right after this method
        // returns.
        cropImageView = findViewById(R.id.cropImageView);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        findViewById(R.id.button1_1).setOnClickListener(clickListener);
        findViewById(R.id.button3_4).setOnClickListener(clickListener);
        findViewById(R.id.button4_3).setOnClickListener(clickListener);
        findViewById(R.id.button9_16).setOnClickListener(clickListener);
        findViewById(R.id.button16_9).setOnClickListener(clickListener);
        findViewById(R.id.buttonFree).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(clickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(clickListener);


        // Initialize the icons and texts
        freeText = findViewById(R.id.tv_free);
        // Each option's label and icon ids share a suffix (tv_/iv_), which keeps the pairs matched
        // with the button cases in the listener.
        freeIcon = findViewById(R.id.iv_free);

        oneToOneText = findViewById(R.id.tv_one11);
        oneToOneIcon = findViewById(R.id.iv_one11);

        fitImageText = findViewById(R.id.tv_fitImage);
        fitImageIcon = findViewById(R.id.iv_fitImage);

        ratio3x4Text = findViewById(R.id.tv_34);
        ratio3x4Icon = findViewById(R.id.iv_34);

        ratio4x3Text = findViewById(R.id.tv_43);
        ratio4x3Icon = findViewById(R.id.iv_43);

        ratio9x16Text = findViewById(R.id.tv_916);
        ratio9x16Icon = findViewById(R.id.iv_916);

        ratio16x9Text = findViewById(R.id.tv_169);
        ratio16x9Icon = findViewById(R.id.iv_169);

        customText = findViewById(R.id.tv_custom);
        customIcon = findViewById(R.id.iv_custom);

        circleText = findViewById(R.id.tv_circle);
        circleIcon = findViewById(R.id.iv_circle);

        squareCircleText = findViewById(R.id.tv_squrecircle);
        squareCircleIcon = findViewById(R.id.iv_squrecircle);
    }

    // Crops the image, scales it down to fit the display and opens the editor
    public void applyCrop() {
        // The crop result overwrites the shared static, so later screens read the cropped image,
        // not the one this screen was opened with.
        SplashActivity2.bitmap = cropImageView.getCroppedBitmap();
        // The display size in pixels is the limit the cropped bitmap is scaled down to fit. A
        // bitmap that already fits is left at its size.
        Display display = getWindowManager().getDefaultDisplay();
        int devWidth = display.getWidth();
        int devHeight = display.getHeight();
        // A taller-than-wide bitmap is fitted to the height first, then to the width if still too
        // wide. Example on a 1080x1920 display: 1500x3000 becomes 1500*1920/3000 = 960 wide by
        // 1920, which already fits.
        if (SplashActivity2.bitmap.getHeight() > SplashActivity2.bitmap.getWidth()) {
            if (SplashActivity2.bitmap.getHeight() > devHeight) {
                Bitmap bitmap = SplashActivity2.bitmap;
                // The width is multiplied before dividing so integer division only truncates once
                // and the aspect ratio is kept. Passing false to createScaledBitmap turns off
                // bilinear filtering.
                SplashActivity2.bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * devHeight) / SplashActivity2.bitmap.getHeight(), devHeight, false);
            }
            // Needed when height scaling leaves the bitmap wider than the screen. Example:
            // 2000x2100 becomes 1828x1920, then 1080 by 1920*1080/1828 = 1134.
            if (SplashActivity2.bitmap.getWidth() > devWidth) {
                Bitmap bitmap = SplashActivity2.bitmap;
                // The height is computed from the current bitmap. Re-reading
                // SplashActivity2.bitmap here is the same object as bitmap.
                SplashActivity2.bitmap = Bitmap.createScaledBitmap(bitmap, devWidth, (bitmap.getHeight() * devWidth) / SplashActivity2.bitmap.getWidth(), false);
            }
        } else {
            // Wide and square bitmaps come here and are fitted to the width first. Example:
            // 4000x2000 on a 1080x1920 display becomes 1080 by 2000*1080/4000 = 540. The height
            // check below is then skipped.
            if (SplashActivity2.bitmap.getWidth() > devWidth) {
                Bitmap bitmap = SplashActivity2.bitmap;
                SplashActivity2.bitmap = Bitmap.createScaledBitmap(bitmap, devWidth, (bitmap.getHeight() * devWidth) / SplashActivity2.bitmap.getWidth(), false);
            }
            // Catches a bitmap that is still taller than the screen after width scaling, using the
            // same arithmetic as the portrait branch.
            if (SplashActivity2.bitmap.getHeight() > devHeight) {
                Bitmap bitmap = SplashActivity2.bitmap;
                SplashActivity2.bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * devHeight) / SplashActivity2.bitmap.getHeight(), devHeight, false);
            }
        }
        // The bitmap travels through the static field, not the Intent. Request code 11111 must
        // match the check in onActivityResult.
        startActivityForResult(new Intent(this, MainActivity.class), 11111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor is passed back up and closes this screen. Any
        // other result leaves the user on the crop screen.
        if (resultCode == RESULT_OK && requestCode == 11111) {
            // No data Intent is attached. The caller only learns that the editor finished with
            // success.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the default behaviour, so the screen closes with the default cancelled result
        // unless setResult was called before.
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping);
        // Must run after setContentView so findViewById can find the views, and before the lines
        // below that use cropImageView and the 1:1 icon and label.
        bindViews();
        // Square is the starting mode, which is why the 1:1 option is highlighted below with no
        // click.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

        // Reads whatever bitmap the previous screen left in the static field. This screen gets no
        // image through its Intent.
        originalBitmap = SplashActivity2.bitmap;
        cropImageView.setImageBitmap(originalBitmap);
        // Sets the initial highlight by hand because no button click has happened yet to tint it.
        oneToOneIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        oneToOneText.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    @Override
    protected void onResume() {
        // Only calls the superclass. Nothing is reloaded on resume, so the crop view keeps its
        // current image and mode.
        super.onResume();
    }
}
