/*
 * An ImageView in MATRIX scale type with a single Matrix. That matrix is reset to fit-and-centre
 * whenever the drawable or the view size changes. It is then scaled by pinch about the pinch focus
 * and, while pan is on, moved by single-finger drags. The matrix only ever gets scale and
 * translation. An image pixel (px, py) therefore lands at view (tx + px * zoom, ty + py * zoom),
 * taking zoom from getCurrentZoom and tx, ty from getTransForm.
 */
package tools.soft.potraitmodecamera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that shows its image fitted and centred through its image matrix, zooms by pinch
 * and, while panning is on, moves with a drag. getCurrentZoom and getTransForm are the scale and
 * the translation that map image pixels to the view.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean pan;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw through setImageMatrix instead of scaling the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale event multiplies the current zoom by that event's factor, so zoom
                // builds up over a pinch.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only MSCALE_X is read, because x and y are always scaled by the same factor here.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits on every new drawable, which also discards any zoom or pan applied to the
        // previous one.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skips until there is both a drawable and a laid-out size; onSizeChanged calls again once
        // layout supplies a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // Example: a 1080x1920 view and a 2000x1000 image give scale min(0.54, 1.92) = 0.54, so
        // the image is 1080x540 at offset (0, 690).
        float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning pauses while a pinch is in progress. The delta is measured from the last event
        // of any kind.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pan && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Updated on every event, including DOWN, so a drag's first move starts from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Always consumes the event, so the view receives the whole gesture, including pinch
        // pointers.
        return true;
    }
}
