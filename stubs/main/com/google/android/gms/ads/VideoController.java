package com.google.android.gms.ads;

/**
 * STAND-IN for the ad service's video controller; a() tells whether the ad has video content.
 */
public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean a();

    public abstract static class VideoLifecycleCallbacks {
        /** Video ended. */
        public void a() {
        }
    }
}
