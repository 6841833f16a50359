// Stand-in for AdMob's UnifiedNativeAd, with placeholder assets.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {

    /**
     * Each asset getter returns a fixed placeholder and never null, unlike AdMob, where assets an
     * ad lacks come back null.
     */
    public String getHeadline() {
        return "Ad headline";
    }

    public String getBody() {
        return "Ad body text";
    }

    public String getCallToAction() {
        return "Learn more";
    }

    public Image getIcon() {
        return new Image();
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Store";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /** Receives a loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    /** An image asset: a plain solid placeholder. */
    public static class Image {

        public Drawable getDrawable() {
            return new ColorDrawable(Color.LTGRAY);
        }
    }
}
