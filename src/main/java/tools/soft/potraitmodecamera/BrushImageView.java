package tools.soft.potraitmodecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the portrait editor's brush: a circle of radius where the erase lands, offset pixels
 * above the finger at (centerX, centerY), joined to the finger by a line.
 */
public class BrushImageView extends View {
    /**
     * Read at draw time: set these, then call invalidate to redraw.
     */
    public float offset, centerX, centerY, radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn offset pixels above the finger, so the finger does not cover the spot being
        // erased.
        canvas.drawCircle(centerX, centerY - offset, radius, paint);
        // The line ends at the circle's lower edge, radius below its centre.
        canvas.drawLine(centerX, centerY, centerX, centerY - offset + radius, paint);
    }
}
