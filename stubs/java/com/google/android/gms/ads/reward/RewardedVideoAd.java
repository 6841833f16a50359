// Stand-in for AdMob's RewardedVideoAd.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads a rewarded ad. */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onRewardedVideoAdFailedToLoad(3);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing on screen: grants the reward, then reports the close. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Unlike AdMob, no opened, started or completed callback fires, so listeners see only the
        // reward and close.
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }
}
