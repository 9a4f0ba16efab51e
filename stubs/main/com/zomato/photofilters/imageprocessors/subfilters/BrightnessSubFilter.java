/*
 * Edits a pixel array; library subfilters process a Bitmap.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * STAND-IN (photo-filter library): adds a value (-255..255) to each colour channel.
 */
public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doBrightness(pixels, brightness, width, height);
    }
}
