package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * STAND-IN for the ad service's native ad options.
 */
public class NativeAdOptions {
    public static class Builder {
        /**
         * Ignored, unlike the real builder.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
