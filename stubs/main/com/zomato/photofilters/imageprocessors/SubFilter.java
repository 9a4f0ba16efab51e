package com.zomato.photofilters.imageprocessors;

/**
 * STAND-IN (photo-filter library): one step of a Filter, changing ARGB pixels in place.
 */
public interface SubFilter {
    /**
     * The real interface takes and returns a Bitmap instead.
     */
    void process(int[] pixels, int width, int height);
}
