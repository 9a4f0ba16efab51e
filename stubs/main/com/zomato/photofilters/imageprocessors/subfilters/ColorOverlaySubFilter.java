/*
 * Edits a pixel array in place; the library's subfilter processes a Bitmap.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * STAND-IN (photo-filter library): adds depth (0..255) times each channel's weight (0..1).
 */
public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doColorOverlay(pixels, depth, red, green, blue, width, height);
    }
}
