/*
 * Lets the user erase parts of a photo with a finger and shows a blurred copy of the same photo in
 * a separate preview whose strength a seek bar sets. The photo is scaled to the screen into
 * baseCopy. Strokes drawn with transparent paint go onto baseBitmap, which the drawing view shows.
 * Each finished stroke is stored with its width in paired undo and redo lists, and every undo or
 * redo rebuilds baseBitmap from baseCopy. The done button renders the whole image container, crops
 * it to its non-transparent bounds, leaves it in the static workingBitmap and opens the next
 * screen.
 */
package tools.soft.potraitmodecamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Vector;

import tools.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity2;

public class MainActivity extends AppCompatActivity {

    // Core bitmaps
    public static Bitmap sourceBitmap, sharedBitmap, workingBitmap;
    /**
     * baseBitmap is the bitmap the drawing view shows and drawCanvas paints into. baseCopy holds
     * the scaled photo plus any strokes pushed out of the undo history, and every full redraw
     * starts from it.
     */
    private Bitmap baseBitmap, scaledBitmap, baseCopy, capturedBitmap;
    private Canvas drawCanvas;
    private Point displaySize;
    private Path currentPath;

    // UI elements
    private RelativeLayout imageContainer;
    private LinearLayout topBar;
    private BrushImageView brushView;
    private ImageView backButton, undoButton, redoButton, doneButton;
    private SeekBar offsetSeekBar, widthSeekBar;

    private TouchImageView drawingImageView;
    private ImageView blurPreview;
    private SeekBar blurSeekBar;
    LinearLayout progressBar;
    float blurRadius;
    // AdMob ad handle
    private InterstitialAd interstitialAd;

    // Drawing parameters
    private boolean strokeLimitReached, hasDrawnInside;
    private int strokeWidth, pointCount;
    private int displayWidth, containerHeight;

    /**
     * After this many move events in one stroke, strokeLimitReached is set, and a second finger no
     * longer cancels the stroke in progress.
     */
    private int maxPointCount = 20;
    /**
     * Touch points are moved up by this many pixels before mapping to the bitmap, so erasing
     * happens above the fingertip. The offset bar sets it anywhere in 0..350.
     */
    private int offsetY = 250;
    /**
     * Once this many strokes are stored, the oldest is drawn permanently into baseCopy and can no
     * longer be undone.
     */
    private int maxHistory = 10;

    private float brushSize = 70f;
    /**
     * Each path list is kept index-aligned with its width list: every add or remove on one is
     * matched on the other, so width i always belongs to path i.
     */
    private ArrayList<Path> undoStrokes = new ArrayList<>();
    private ArrayList<Path> redoStrokes = new ArrayList<>();
    private Vector<Integer> undoWidths = new Vector<>();
    private Vector<Integer> redoWidths = new Vector<>();

    // Touch tracking
    private int touchMode = 0;
    private float touchX, touchY;



    /**
     * The ad field is set to null when the ad closes or fails to load, so only an ad that is still
     * loaded is shown here.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Runs on finger lift and pushes the finished path and its width onto the undo history. A
     * fresh Path is then created, because the stored object must stay unchanged for later redraws.
     * For example, with 10 strokes stored, the oldest is merged into baseCopy and dropped, leaving
     * 9, and the new stroke makes 10 again.
     */
    private void commitStroke() {
        // When the history is full, the oldest stroke is merged into the base bitmap
        if (undoStrokes.size() >= maxHistory) {
            commitLastStrokeToBase();
            undoStrokes.remove(0);
            undoWidths.remove(0);
        }
        // The first stored stroke enables undo. Redo is off because startStroke has already
        // emptied the redo lists.
        if (undoStrokes.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
        undoWidths.add(strokeWidth);
        undoStrokes.add(currentPath);
        currentPath = new Path();
    }

    /**
     * Returns a new blurred bitmap and leaves the original as it is. Each call builds its own
     * RenderScript context and destroys it before returning.
     */
    private Bitmap blurBitmap(Bitmap original, float radius) {
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so a bar value of 0 becomes 0.1
        // and the starting value of 30 becomes 25.
        if (radius <= 0) radius = 0.1f;
        else if (radius > 25) radius = 25f;
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(rs, original);
        Allocation output = Allocation.createFromBitmap(rs, result);
        ScriptIntrinsicBlur script = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            script.setInput(input);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            script.setRadius(radius);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            script.forEach(output);
        }
        output.copyTo(result);
        rs.destroy();
        return result;
    }

    /**
     * Called on every move event. SRC mode with transparent paint replaces the covered pixels with
     * full transparency, which erases them. Redrawing the whole path each time just rewrites the
     * same pixels.
     */
    private void drawCurrentStroke() {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        drawCanvas.drawPath(currentPath, paint);
        drawingImageView.invalidate();
    }

    /**
     * Creates and requests a new interstitial. The listener clears the field when the ad closes or
     * fails to load, so a spent or failed ad is never shown twice.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Adds one point to the current stroke. The screen point is shifted up by offsetY and then
     * undone through the view's pan and zoom. For example, with x=540, y=900, offsetY=250,
     * translation (0,100) and zoom 2, the point becomes px=270, py=275.
     */
    private void extendStroke(Bitmap bitmap, float x, float y) {
        if (pointCount < maxPointCount) {
            pointCount++;
            if (pointCount == maxPointCount) {
                strokeLimitReached = true;
            }
        }
        float zoom = getZoomLevel();
        float offsetedY = y - offsetY;
        // Map view coordinates to bitmap coordinates
        PointF transform = getImageTranslation();
        int px = (int) ((x - transform.x) / zoom);
        int py = (int) ((offsetedY - transform.y) / zoom);
        // The flag turns on only when a point falls strictly inside the bitmap. Row 0 and column 0
        // count as outside, and a stroke with no inside point is not stored on lift.
        if (!hasDrawnInside && px > 0 && px < bitmap.getWidth() && py > 0 && py < bitmap.getHeight()) {
            hasDrawnInside = true;
        }
        currentPath.lineTo(px, py);
    }

    /**
     * Starting a new stroke discards any redo history. The width is divided by zoom so the stroke
     * looks brushSize wide on screen: brush 70 at zoom 2 gives a bitmap width of 35.
     */
    private void startStroke(float x, float y) {
        float zoom = getZoomLevel();
        float offsetedY = y - offsetY;
        if (redoStrokes.size() > 0) {
            clearRedoHistory();
        }
        PointF transform = getImageTranslation();
        int px = (int) ((x - transform.x) / zoom);
        int py = (int) ((offsetedY - transform.y) / zoom);
        currentPath.moveTo(px, py);
        strokeWidth = (int) (brushSize / zoom);
    }

    /**
     * Every progress change blurs the full working bitmap again on the UI thread, and the start
     * and stop callbacks blur it again at the current radius.
     */
    private SeekBar.OnSeekBarChangeListener createBlurSeekListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius follows the bar, so dragging it re-blurs at the new radius.
                blurRadius = progress;
                blurPreview.setImageBitmap(blurBitmap(workingBitmap, blurRadius));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                blurPreview.setImageBitmap(blurBitmap(workingBitmap, blurRadius));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurPreview.setImageBitmap(blurBitmap(workingBitmap, blurRadius));
            }
        };
    }



    /**
     * Fits the source to the display width when it is landscape, or to the container height
     * otherwise. For example, 2000x1000 on a 1080-wide display gives 1080x540 at scale 0.54, and
     * 1000x2000 in a 1600-high container gives 800x1600.
     */
    public Bitmap scaleSourceToFit() {
        float dx, dy, scaleFactor = 0;
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            dx = displayWidth;
            dy = displayWidth * (float) sourceBitmap.getHeight() / sourceBitmap.getWidth();
        } else {
            scaleFactor = containerHeight * (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
            dx = scaleFactor;
            dy = containerHeight;
        }
        // If calculated bounds exceed original size, use original
        if (dx > sourceBitmap.getWidth() || dy > sourceBitmap.getHeight()) {
            // When fitting would mean enlarging, such as 500x1000 into a 1600-high container
            // (which needs 800 wide), the source object itself is returned unscaled.
            return sourceBitmap;
        }
        Bitmap result = Bitmap.createBitmap((int) dx, (int) dy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float scale = dx / sourceBitmap.getWidth();
        Matrix matrix = new Matrix();
        // In both branches dy equals the source height times scale, so this vertical centering
        // shift comes out at zero apart from float rounding.
        matrix.postTranslate(0, (dy - sourceBitmap.getHeight() * scale) / 2);
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(sourceBitmap, matrix, paint);
        return result;
    }

    /**
     * Needs bindViews to have run first, because the scaling reads displayWidth and
     * containerHeight and the end touches the views. Any old scaled and drawn bitmaps are recycled
     * and all undo and redo history is cleared.
     */
    public void setupBitmaps() {
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        drawCanvas = null;
        scaledBitmap = scaleSourceToFit();
        // A mutable copy is needed because commitLastStrokeToBase draws straight into baseCopy.
        baseCopy = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseBitmap = Bitmap.createBitmap(baseCopy.getWidth(), baseCopy.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(baseBitmap);
        drawCanvas.drawBitmap(baseCopy, 0, 0, null);
        drawingImageView.setImageBitmap(baseBitmap);
        clearHistory();
        drawingImageView.setPan(false);
        brushView.invalidate();
    }

    /**
     * Moves the newest stroke and its width to the redo lists and rebuilds the image. Undo is
     * disabled when it removes the last stored stroke.
     */
    public void undo() {
        final int undoSize = undoStrokes.size();
        if (undoSize == 0) return;
        if (undoSize == 1) {
            undoButton.setEnabled(false);
        }
        int lastIndex = undoSize - 1;
        Path lastStroke = undoStrokes.remove(lastIndex);
        redoStrokes.add(lastStroke);
        Integer lastWidth = undoWidths.remove(lastIndex);
        redoWidths.add(lastWidth);
        if (!redoButton.isEnabled()) {
            redoButton.setEnabled(true);
        }
        redrawAllStrokes();
    }

    /**
     * Moves the round brush indicator to the raw touch point. It passes offsetY along, and the
     * radius is half the brush size, so brush 70 gives radius 35.
     */
    public void updateBrushPosition(float x, float y) {
        brushView.offset = offsetY;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushSize / 2f;
        brushView.invalidate();
    }

    public void adjustBrushOffset() {
        // Shifts the indicator by the change in offset. For example, going from 250 to 300 moves
        // centerY down by 50.
        float diff = offsetY - brushView.offset;
        brushView.centerY += diff;
        brushView.offset = offsetY;
        brushView.invalidate();
    }

    public void updateBrushSize() {
        brushView.radius = brushSize / 2f;
        brushView.invalidate();
    }

    /**
     * Reads every pixel and returns the smallest rectangle holding all pixels with nonzero alpha.
     * If the only such pixel is at (3,5), the result is a 1x1 bitmap taken from (3,5).
     */
    Bitmap cropToContent(Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                int alpha = (color >> 24) & 255;
                if (alpha > 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // Returns null when no pixel has any alpha, and the done button stores that null in
        // workingBitmap.
        if (right < left || bottom < top) return null;
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Clears the canvas and repaints baseCopy, then replays every stored stroke at its own width.
     * That is why an undone stroke disappears and a redone one returns.
     */
    public void redrawAllStrokes() {
        Canvas canvas = drawCanvas;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(baseCopy, 0f, 0f, null);
        for (int i = 0; i < undoStrokes.size(); i++) {
            int width = undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(width);
            canvas.drawPath(undoStrokes.get(i), paint);
        }
        drawingImageView.invalidate();
    }

    /**
     * Draws only index 0, the oldest stored stroke, into baseCopy because the loop runs once.
     * commitStroke calls it before removing that entry, so the stroke's pixels survive after it
     * leaves the history.
     */
    public void commitLastStrokeToBase() {
        Canvas canvas = new Canvas(baseCopy);
        int count = 1;
        for (int i = 0; i < count; i++) {
            int width = undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(width);
            canvas.drawPath(undoStrokes.get(i), paint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The size math in bindViews assumes the portrait display size read below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentPath = new Path();
        Display display = getWindowManager().getDefaultDisplay();
        displaySize = new Point();
        display.getSize(displaySize);
        bindViews();

        blurPreview = findViewById(R.id.fgimgv);

        blurSeekBar = findViewById(R.id.seekBar);
        blurSeekBar.setProgress(30);
        blurRadius = blurSeekBar.getProgress();
        progressBar = findViewById(R.id.Pbar);


        // Coming back from ColorContrast with the flag set reuses the bitmap kept in sharedBitmap
        // and resets the flag. Otherwise the splash screen's bitmap is taken and remembered in
        // sharedBitmap for later returns.
        if (ColorContrast.fromSticker) {
            workingBitmap = sharedBitmap;
            ColorContrast.fromSticker = false;
        } else {
            workingBitmap = SplashActivity2.bitmap;
            sharedBitmap = workingBitmap;
        }
        blurPreview.setImageBitmap(workingBitmap);
        blurSeekBar.setOnSeekBarChangeListener(createBlurSeekListener());
        sourceBitmap = workingBitmap;
        // sourceBitmap must be set and bindViews must have run before this call. Setting it up
        // draws the photo and resets stroke history.
        setupBitmaps();

        int centerX = displaySize.x / 2;
        int centerY = displaySize.y / 2;
        updateBrushPosition(centerX, centerY);
        blurPreview.setImageBitmap(blurBitmap(workingBitmap, blurRadius));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Strokes are replayed onto baseBitmap once more before the bitmaps are recycled, and each
        // field is nulled after recycling.
        redrawAllStrokes();
        if (baseCopy != null) {
            baseCopy.recycle();
            baseCopy = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is requested on every resume. The blur bar goes back to 30, which
        // re-blurs the preview if the value changed.
        loadInterstitialAd(this);
        blurSeekBar.setProgress(30);
        blurRadius = blurSeekBar.getProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public PointF getImageTranslation() {
        return drawingImageView.getTransForm();
    }

    public float getZoomLevel() {
        return drawingImageView.getCurrentZoom();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindViews() {
        drawingImageView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.ll_top_bar);
        imageContainer = findViewById(R.id.rl_image_view_container);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        doneButton = findViewById(R.id.iv_done);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onBackPressed();
            }
        });
        offsetSeekBar = findViewById(R.id.sb_offset);
        widthSeekBar = findViewById(R.id.sb_width);
        RelativeLayout blurLayout = findViewById(R.id.blurll);
        ViewGroup.LayoutParams containerParams = imageContainer.getLayoutParams();
        // The image container fills the display height minus the top bar's declared height, for
        // example 2000 - 150 = 1850. That value becomes containerHeight for scaling.
        containerParams.height = displaySize.y - topBar.getLayoutParams().height;
        displayWidth = displaySize.x;
        containerHeight = containerParams.height;
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.redo();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // The progress bar is hidden after 3000 ms no matter how long the capture below
                // takes, since the capture runs right away on the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 3000);

                // The brush indicator is hidden first so its outline is not drawn into the
                // captured bitmap.
                brushView.setVisibility(View.GONE);
                workingBitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(workingBitmap);
                imageContainer.draw(canvas);
                workingBitmap = cropToContent(workingBitmap);

                Intent intent = new Intent(MainActivity.this, ColorContrast.class);
                startActivity(intent);

                showInterstitialIfLoaded();
            }
        });
        drawingImageView.setOnTouchListener(new DrawTouchListener());
        widthSeekBar.setMax(150);
        // Bar values 0..150 map to brush sizes 20..170, so the starting size 70 sets the bar to
        // 50.
        widthSeekBar.setProgress((int) (brushSize - 20f));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekListener());
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(offsetY);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());
    }

    /**
     * Mirrors undo: the newest redo stroke and its width return to the undo lists, and redo is
     * disabled once its last entry is used.
     */
    public void redo() {
        int redoSize = redoStrokes.size();
        if (redoSize == 0) return;
        if (redoSize == 1) {
            redoButton.setEnabled(false);
        }
        int lastIndex = redoSize - 1;
        Path lastStroke = redoStrokes.remove(lastIndex);
        undoStrokes.add(lastStroke);
        Integer lastWidth = redoWidths.remove(lastIndex);
        undoWidths.add(lastWidth);
        if (!undoButton.isEnabled()) {
            undoButton.setEnabled(true);
        }
        redrawAllStrokes();
    }

    /**
     * Empties both history pairs and disables both buttons. baseCopy is not touched, so strokes
     * already merged into it stay.
     */
    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoStrokes.clear();
        undoWidths.clear();
        redoStrokes.clear();
        redoWidths.clear();
    }

    /**
     * Called when a new stroke starts, because redoing after fresh drawing would replay strokes
     * out of order.
     */
    public void clearRedoHistory() {
        redoButton.setEnabled(false);
        redoStrokes.clear();
        redoWidths.clear();
    }

    private class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        OffsetSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Updates offsetY, then shifts the indicator by the difference from its previous
            // offset.
            offsetY = progress;
            adjustBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
        WidthSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The inverse of the mapping set in bindViews, so bar value 50 gives brush size 70.
            brushSize = progress + 20f;
            updateBrushSize();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class DrawTouchListener implements View.OnTouchListener {
        DrawTouchListener() {
        }

        /**
         * touchMode 1 means drawing, 2 means multi-finger and 0 means idle. Returning true takes
         * every event, so the image view only sees the down event passed on below.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // A second finger before the point limit throws away the partial stroke: stored
            // strokes are replayed and the path is reset. Mode 2 then stops move events from
            // drawing.
            if (event.getPointerCount() != 1 && !strokeLimitReached) {
                if (pointCount > 0) {
                    redrawAllStrokes();
                    currentPath.reset();
                    pointCount = 0;
                }
                touchMode = 2;
            } else if (action == MotionEvent.ACTION_DOWN) {
                // Each new press resets the inside flag, the point count and the limit flag, and
                // starts a path at the mapped touch point.
                hasDrawnInside = false;
                drawingImageView.onTouchEvent(event);
                touchMode = 1;
                pointCount = 0;
                strokeLimitReached = false;
                startStroke(event.getX(), event.getY());
                updateBrushPosition(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves add points only while drawing, so after a multi-finger cancel nothing is
                // drawn until the next press.
                if (touchMode == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    updateBrushPosition(touchX, touchY);
                    extendStroke(baseBitmap, touchX, touchY);
                    drawCurrentStroke();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // A stroke is stored only if it was still in drawing mode and at least one point
                // landed inside the bitmap.
                if (touchMode == 1 && hasDrawnInside) {
                    commitStroke();
                }
                strokeLimitReached = false;
                pointCount = 0;
                touchMode = 0;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchMode = 0;
            }
            return true;
        }
    }
}
