// Stand-in for AdMob's VideoOptions and its builder.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public void setStartMuted(boolean startMuted) {
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
