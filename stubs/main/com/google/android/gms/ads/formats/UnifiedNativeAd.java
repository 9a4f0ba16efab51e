package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * STAND-IN for the ad service's native ad, with the getters in the forms the app calls them. The
 * stand-in loader never hands one out.
 */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public Drawable a() {
            return getDrawable();
        }
    }

    public abstract VideoController getVideoController();

    public abstract List<Image> getImages();

    public abstract Image getIcon();

    public abstract Double getStarRating();

    /** Advertiser. */
    public abstract String a();

    /** Body. */
    public abstract String b();

    /** Call to action. */
    public abstract String c();

    /** Headline. */
    public abstract String d();

    /** Price. */
    public abstract String g();

    /** Store. */
    public abstract String i();

    public Image e() {
        return getIcon();
    }

    public List<Image> f() {
        return getImages();
    }

    public Double h() {
        return getStarRating();
    }

    public VideoController j() {
        return getVideoController();
    }
}
