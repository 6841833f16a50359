/*
 * When a download is cancelled, this resets the splash activity's downloadId to 0 and then
 * finishes that activity, closing the splash screen.
 */
package app.splash;

import com.elvotor.magiceffect.videomaker.activities.SplashScreenActivity;

import com.downloader.OnCancelListener;

public final class SplashCallback implements OnCancelListener {
    public final SplashScreenActivity activity;

    public SplashCallback(final SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.downloadId = 0;
        activity.finish();
    }
}
