package v3;

import android.content.Context;

/**
 * The grid of text background colours; the selected cell is framed.
 */
public class BackgroundColorAdapter extends TextColorAdapter {
    /**
     * Adds nothing to TextColorAdapter, so each cell is a plain colour swatch.
     */
    public BackgroundColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }
}
