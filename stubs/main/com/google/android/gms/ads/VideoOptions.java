package com.google.android.gms.ads;

/**
 * STAND-IN for the ad service's video options.
 */
public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
