package com.google.android.gms.ads;

/**
 * STAND-IN for the ad service's request (the ad service is not rebuilt).
 */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
