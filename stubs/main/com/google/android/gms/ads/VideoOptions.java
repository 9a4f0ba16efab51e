package com.google.android.gms.ads;

/**
 * STAND-IN for the ad service's video options. Builder names as the app calls them: build(), a().
 */
public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }

        public VideoOptions a() {
            return build();
        }
    }
}
