package com.zomato.photofilters.imageprocessors;

/**
 * STAND-IN (photo-filter library): the pixel work, in C (stubs/c), on ARGB pixels in place. The
 * library "NativeImageProcessor" is loaded by the app (ColorContrast).
 */
public final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    public static native void doBrightness(int[] pixels, int value, int width, int height);

    public static native void doContrast(int[] pixels, float contrast, int width, int height);

    public static native void doSaturation(int[] pixels, float level, int width, int height);

    public static native void doColorOverlay(int[] pixels, int depth, float red, float green, float blue, int width, int height);
}
