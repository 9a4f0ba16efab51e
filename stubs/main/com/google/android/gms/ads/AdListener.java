package com.google.android.gms.ads;

/**
 * STAND-IN for the ad service's listener, with the callbacks in the forms the app overrides:
 * E() closed, M() left the application, O() loaded, X() opened.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void E() {
    }

    public void M() {
    }

    public void O() {
    }

    public void X() {
    }
}
