// Stand-in for AdMob's VideoController and its callbacks.
package com.google.android.gms.ads;

public class VideoController {

    /** Whether the ad has a video: never. */
    public boolean hasVideoContent() {
        return false;
    }

    /** The video's aspect ratio. */
    public float getAspectRatio() {
        return 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static class VideoLifecycleCallbacks {

        /** Called when the video ends. */
        public void onVideoEnd() {
        }
    }
}
