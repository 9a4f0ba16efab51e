/*
 * A view that draws one bitmap through its own Matrix and changes that matrix from touches. On the
 * first draw after layout, the bitmap is centred and shrunk to fit. ACTION_DOWN then picks a mode:
 * the top-left handle reports deletion, the bottom-right handle starts scale-and-rotate about the
 * bitmap centre, and a hit inside the bitmap starts a drag. Touches that miss the bitmap return
 * false, so they can reach the views beneath. lastX and lastY carry each event's position on to
 * the next move.
 */
package tools.soft.potraitmodecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker or text layer of the editor. It draws its bitmap through a matrix; a one-finger
 * drag moves it, and a touch brings it to the front and selects it. In edit mode it shows its
 * frame, a delete handle at the top left and a scale-and-rotate handle at the bottom right.
 * Touches outside the bitmap fall through to the layers below.
 */
public class StickerView extends View {
    /**
     * Callbacks to the hosting editor. The listener is optional, and every call is skipped while
     * it is null.
     */
    public interface OperationListener {
        void onSelected(StickerView stickerView);

        void onBroughtToFront(StickerView stickerView);

        void onDeleted();
    }

    /**
     * Touch modes, chosen on ACTION_DOWN and reset on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handleRadius;
    /**
     * placed stays false until onDraw has set the first matrix; setBitmap clears it so a new
     * bitmap is fitted again.
     */
    private boolean inEdit, placed;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels; near accepts touches within 1.5 times this distance of a handle.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Makes onDraw refit the frame, since the matrix was sized for the previous bitmap.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Corners go clockwise, so after mapping, indices 0-1 are top left and 4-5 are bottom
        // right. mapPoints rewrites the array in place.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // Waits for a non-zero width, since fitting against a size of 0 would give a scale of 0.
        if (!placed && getWidth() > 0) {
            // Starts centred, shrunk to fit within 80% of the frame when it is larger.
            float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
            // Example: a 1000x800 view and a 500x500 bitmap give 0.8 * min(2, 1.6) = 1.28, which
            // is capped to 1, so the offset is (250, 150).
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) return;
        float[] c = corners();
        paint.setColor(Color.WHITE);
        // Joins each corner to the next and wraps with % 8 from bottom left back to top left, so
        // the frame follows any rotation.
        for (int i = 0; i < 8; i += 2) canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], handleRadius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], handleRadius, paint);
        // Restores the paint's starting black with full alpha before the next frame's drawBitmap,
        // which uses the paint's alpha.
        paint.setColor(Color.BLACK);
    }

    private boolean near(float x, float y, float px, float py) {
        // Hit distance is 1.5 handle radii, which is 18 dp.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, the view refuses touches so they go to the views below.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first. The event is consumed, but no mode is set,
                // so the moves that follow change nothing.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (operationListener != null) operationListener.onDeleted();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else {
                    // Maps the touch back into bitmap pixels through the inverse matrix, so the
                    // inside test holds at any scale or rotation.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] p = {x, y};
                    inverse.mapPoints(p);
                    // Returning false on ACTION_DOWN means this view gets none of this gesture's
                    // later events.
                    if (p[0] < 0 || p[1] < 0 || p[0] > bitmap.getWidth() || p[1] > bitmap.getHeight()) return false;
                    mode = MOVE;
                }
                // Reorders this view in its parent, so it draws, and takes touches, above its
                // siblings.
                bringToFront();
                if (operationListener != null) {
                    operationListener.onBroughtToFront(this);
                    // A touch on a sticker that is already in edit mode reports only
                    // onBroughtToFront.
                    if (!inEdit) operationListener.onSelected(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the finger's change since the previous event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    // The ratio of the finger's distance from the centre now to before gives the
                    // scale; going from 100 px to 150 px scales by 1.5. The change in angle around
                    // the centre gives the rotation.
                    float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    // Scale and rotation both pivot on the mapped centre, so the centre stays
                    // fixed on screen.
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(degrees, center[0], center[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Recorded for every event, including the DOWN that opens the gesture, so the first move
        // has a starting point.
        lastX = x;
        lastY = y;
        return true;
    }
}
