package tools.soft.potraitmodecamera;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the editor's adjust filter from its three bars (0..100 each). 10, where the bars start,
 * leaves the colours as they are: brightness adds 2 per step, contrast scales by 1 + 0.05 per
 * step around mid-grey, saturation is the value over 10.
 */
public class ColorFilterHelper {
    public static ColorMatrixColorFilter getColorFilter(int brightness, int contrast, int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation applies first; contrast and brightness then work on its output.
        matrix.setSaturation(saturation / 10f);
        float scale = 1 + (contrast - 10) * 0.05f;
        // E.g. contrast 30 and brightness 20 give scale 2 and offset 128*(1-2)+20 = -108, so
        // mid-grey 128 becomes 148: contrast alone keeps it at 128.
        float offset = 128 * (1 - scale) + (brightness - 10) * 2;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return new ColorMatrixColorFilter(matrix);
    }
}
