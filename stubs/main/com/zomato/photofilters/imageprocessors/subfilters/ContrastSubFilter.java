/*
 * Changes a pixel array; the library's takes a Bitmap.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * STAND-IN (photo-filter library): scales each channel's distance from mid-grey (1 leaves it).
 */
public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doContrast(pixels, contrast, width, height);
    }
}
