// Stand-in for AdMob's AdListener.
package com.google.android.gms.ads;

public class AdListener {

    /** Called when a load fails. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when a load succeeds. */
    public void onAdLoaded() {
    }

    /** Called when a shown ad closes. */
    public void onAdClosed() {
    }
}
