package app.splash;

import com.elvotor.magiceffect.videomaker.activities.SplashScreenActivity;

import g.d.b;

/**
 * Keeps the splash screen activity this callback was created for.
 */
public final class SplashCallback implements b {
    public final SplashScreenActivity activity;

    public SplashCallback(final SplashScreenActivity activity) {
        this.activity = activity;
    }
}
