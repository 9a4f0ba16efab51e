/*
 * Shows the bitmap scaled to fit and centred through an image matrix, keeps the crop frame in
 * bitmap pixels, and maps each touch back through the inverse matrix to drag the frame or one
 * corner of it; setting an image, mode or ratio recentres the frame at the largest size that fits.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * STAND-IN for the crop view library, which no registry here serves: a small working crop view.
 * The bitmap is shown fitted and centred; the crop frame, kept in bitmap pixels, keeps the mode's
 * ratio, starts as large as fits centred on the image, moves when dragged inside and resizes when
 * a corner is dragged; getCroppedBitmap returns that region.
 */
public class CropImageView extends ImageView {
    public enum CropMode {FREE, SQUARE, FIT_IMAGE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CUSTOM, CIRCLE, CIRCLE_SQUARE}

    public enum RotateDegrees {
        /**
         * Only two rotations exist here; the library also offers 180 and 270 degrees in both
         * directions.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final int NONE = -2, MOVE = -1;
    private static final float MIN_SIZE = 16;

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.SQUARE;
    private int customX = 1, customY = 1;
    private final RectF frame = new RectF();
    private final Matrix bitmapToView = new Matrix();
    private final Matrix viewToBitmap = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private int touched = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        dimPaint.setColor(0xAA000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customX = ratioX;
        customY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /** A new bitmap of the frame's region; CIRCLE leaves what is outside the circle transparent. */
    public Bitmap getCroppedBitmap() {
        // With no bitmap set the frame stays empty, so createBitmap gets a zero size and throws,
        // where the library returns null.
        Rect r = new Rect();
        frame.round(r);
        Bitmap cropped = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (cropMode == CropMode.CIRCLE) {
            canvas.drawOval(new RectF(0, 0, r.width(), r.height()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, -r.left, -r.top, paint);
        return cropped;
    }

    /** Width over height that the frame keeps, or 0 when any ratio goes. */
    private float ratio() {
        switch (cropMode) {
            case FIT_IMAGE: return (float) bitmap.getWidth() / bitmap.getHeight();
            case RATIO_3_4: return 3f / 4;
            case RATIO_4_3: return 4f / 3;
            case RATIO_9_16: return 9f / 16;
            case RATIO_16_9: return 16f / 9;
            case CUSTOM: return (float) customX / customY;
            case FREE: return 0;
            default: return 1;
        }
    }

    private void resetFrame() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight(), ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        updateMatrix();
    }

    private void updateMatrix() {
        if (bitmap == null || getWidth() == 0) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        bitmapToView.setScale(scale, scale);
        bitmapToView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        bitmapToView.invert(viewToBitmap);
        setImageMatrix(bitmapToView);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF shown = new RectF();
        bitmapToView.mapRect(shown, frame);
        boolean round = cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (round) outside.addOval(shown, Path.Direction.CW);
        else outside.addRect(shown, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(shown, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        for (float[] corner : corners(shown)) canvas.drawCircle(corner[0], corner[1], 10, framePaint);
    }

    private static float[][] corners(RectF r) {
        return new float[][]{{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] p = {event.getX(), event.getY()};
        viewToBitmap.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = NONE;
                RectF shown = new RectF();
                bitmapToView.mapRect(shown, frame);
                float[][] corners = corners(shown);
                float slop = 24 * getResources().getDisplayMetrics().density;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(event.getX() - corners[i][0], event.getY() - corners[i][1]) < slop) touched = i;
                }
                if (touched == NONE && frame.contains(p[0], p[1])) touched = MOVE;
                lastX = p[0];
                lastY = p[1];
                return touched != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touched == MOVE) moveFrame(p[0] - lastX, p[1] - lastY);
                else if (touched >= 0) resizeFrame(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            default:
                touched = NONE;
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Drags the touched corner to (x, y) with the opposite corner fixed, keeping the mode's ratio. */
    private void resizeFrame(float x, float y) {
        boolean rightSide = touched == 1 || touched == 2, bottomSide = touched >= 2;
        float anchorX = rightSide ? frame.left : frame.right;
        float anchorY = bottomSide ? frame.top : frame.bottom;
        float w = Math.min(Math.max(0, rightSide ? x - anchorX : anchorX - x), rightSide ? bitmap.getWidth() - anchorX : anchorX);
        float h = Math.min(Math.max(0, bottomSide ? y - anchorY : anchorY - y), bottomSide ? bitmap.getHeight() - anchorY : anchorY);
        float ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        if (w < MIN_SIZE || h < MIN_SIZE) return;
        float left = rightSide ? anchorX : anchorX - w;
        float top = bottomSide ? anchorY : anchorY - h;
        frame.set(left, top, left + w, top + h);
    }
}
