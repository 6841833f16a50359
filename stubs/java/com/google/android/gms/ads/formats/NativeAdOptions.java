// Stand-in for AdMob's NativeAdOptions and its builder.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        /**
         * Ignores videoOptions, unlike AdMob, which applies them to loaded ads.
         */
        public void setVideoOptions(VideoOptions videoOptions) {
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
