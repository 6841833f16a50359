/*
 * Keeps one AdMob and one Facebook interstitial, plus an AdMob rewarded video, in static fields
 * shared across the app, and decides when an ad may be shown. prepareAds creates and loads both
 * interstitials and runs a short timer whose finish sets canShowAd. showInterstitial then shows
 * the preferred network's loaded ad, or else the other network's, only while canShowAd is true,
 * and otherwise reports closed at once. When a shown interstitial is dismissed, its listener
 * reloads it, and handleAdClosed notifies the caller, clears canShowAd and starts a 20-second
 * timer, so unforced interstitials are spaced at least that far apart.
 */
package app.ads;

import android.os.CountDownTimer;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elvotor.magiceffect.videomaker.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class InterstitialAdManager {
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static InterstitialAd interstitialAd;
    public static RewardedVideoAd rewardedAd;
    public static String TAG = "InterstitialAds";
    /**
     * Starts false; set true when a wait timer finishes or is cancelled, and false again after
     * each dismissed interstitial.
     */
    public static boolean canShowAd;
    public static RewardListener rewardListener;
    public static boolean rewarded = false;
    /**
     * Holds only the most recently created timer, so cancelWaitTimer and a forced showInterstitial
     * act on that one alone.
     */
    public static CountDownTimer waitTimer;
    /**
     * Last listener passed to showInterstitial; it stays set after use and is run by every later
     * handleAdClosed until it is replaced.
     */
    public static AdClosedListener closeListener;

    public static void prepareAds() {
        initAdMob();
        loadFacebookInterstitial();

        // A 50 ms wait, so canShowAd turns true almost immediately after preparation.
        waitTimer = createWaitTimer(50);
        waitTimer.start();
    }

    /**
     * Replaces the static AdMob interstitial with a new one bound to the application context,
     * starts its load and attaches the shared adMobListener, which reloads it after each close.
     */
    public static void initAdMob() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(MyApplication.getAppContext());
        adMobInterstitial.setAdUnitId(MyApplication.admobInterstitialId);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

        adMobInterstitial.setAdListener(adMobListener);
    }
    /**
     * Replaces the static Facebook interstitial and loads it with facebookListener, the same
     * listener used for the reload after dismissal.
     */
    public static void loadFacebookInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(MyApplication.getAppContext(), MyApplication.facebookInterstitialId);
        InterstitialAdManager.interstitialAd = interstitialAd;
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(facebookListener)
                        .build());
    }

    /**
     * Fetches the AdMob rewarded-video singleton for the app context and loads the configured
     * unit; the reward reaches the listener only through the close callback below.
     */
    public static void loadRewardedAd() {
        rewardedAd = MobileAds.getRewardedVideoAdInstance(MyApplication.getAppContext());
        rewardedAd.loadAd(MyApplication.admobRewardedId, new AdRequest.Builder().build());

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.w(getTag(), "Reward onRewardedVideoAdLoaded()");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.w(getTag(), "Reward onRewardedVideoCompleted()");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.w(getTag(), "Reward onRewardedVideoStarted()");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.w(getTag(), "Reward onRewardedVideoAdClosed()");
                // The reward is paid when the ad closes, and only if onRewarded has set the flag. The
                // flag is cleared first so that one viewing pays once.
                if (isRewarded()) {
                    setRewarded(false);
                    getRewardListener().onRewarded();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.w(getTag(), "Reward onRewarded()");
                setRewarded(true);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.w(getTag(), "Reward onRewardedVideoAdLeftApplication()");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.w(getTag(), "Reward onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.w(getTag(), "Reward onRewardedVideoAdOpened()");
            }
        });
    }

    /**
     * Shared AdMob interstitial listener: on close it reloads the same interstitial for the next
     * request and starts the post-ad wait through closeAd(true); load failures are only logged.
     */
    public static AdListener adMobListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.e(getTag(), "AdMob onAdFailedToLoad() :" + errorCode);
        }

        @Override
        public void onAdClosed() {
            Log.e(getTag(), "AdMob onAdClosed()");
            adMobInterstitial.loadAd(new AdRequest.Builder().build());

            closeAd(true);
        }

    };

    /**
     * Facebook counterpart of adMobListener: dismissal reloads the current static interstitial
     * with this same listener and starts the wait, while errors, loads, clicks and impressions are
     * only logged.
     */
    public static InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e(getTag(), "Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.e(getTag(), "Interstitial ad dismissed.");
            // Interstitial dismissed callback
            getFacebookInterstitial().loadAd(
                    getFacebookInterstitial().buildLoadAdConfig()
                            .withAdListener(getFacebookListener())
                            .build());
            closeAd(true);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.e(getTag(), "Interstitial ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d(getTag(), "Interstitial ad is loaded and ready to be displayed!");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Log.d(getTag(), "Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Log.d(getTag(), "Interstitial ad impression logged!");
        }
    };

    /**
     * Each branch either shows an interstitial, leaving the listener to run when that ad is
     * dismissed, or calls handleAdClosed(false) at once, which notifies the listener without
     * starting a new wait.
     */
    public static void showInterstitial(AdClosedListener listener, boolean forceAd) {
        closeListener = listener;
        // forceAd ends any wait at once: onFinish sets canShowAd to true, and cancel stops the
        // pending timer from firing later. Before prepareAds there is no timer and no wait.
        if (forceAd) {
            if (waitTimer != null) {
                waitTimer.onFinish();
            }
            cancelWaitTimer();
        }
        // A missing interstitial is created for a later request, but this request is skipped; the
        // Facebook check is reached only when the AdMob interstitial already exists.
        if (adMobInterstitial == null) {
            initAdMob();
            Log.e(TAG, "AdMob Null Request");
            handleAdClosed(false);
            return;
        }
        if (interstitialAd == null) {
            loadFacebookInterstitial();
            Log.e(TAG, "Fb Null Request");
            handleAdClosed(false);
            return;
        }
        // Tries the preferred network first, then the other. A preferred ad that is loaded while
        // canShowAd is false ends the request without trying the second network, which would face
        // the same gate.
        if (MyApplication.useFacebookAds) {
            if (interstitialAd.isAdLoaded()) {
                // Show the ad
                if (canShowAd) {
                    interstitialAd.show();
                    Log.e(TAG, "FB display 1");
                } else {
                    Log.e(TAG, "onClosed() 1");
                    handleAdClosed(false);
                }
            } else if (adMobInterstitial.isLoaded()) {
                if (canShowAd) {
                    adMobInterstitial.show();
                    Log.e(TAG, "AdMob display of FB");
                } else {
                    Log.e(TAG, "onClosed() 2");
                    handleAdClosed(false);
                }
            } else {
                Log.e(TAG, "Both Not Loaded");
                handleAdClosed(false);
            }
        } else {
            if (adMobInterstitial.isLoaded()) {
                if (canShowAd) {
                    adMobInterstitial.show();
                    Log.e(TAG, "AdMob display");
                } else {
                    Log.e(TAG, "onClosed() 3");
                    handleAdClosed(false);
                }
            } else if (interstitialAd.isAdLoaded()) {
                // Show the ad
                if (canShowAd) {
                    interstitialAd.show();
                    Log.e(TAG, "FB display of AdMob");
                } else {
                    Log.e(TAG, "onClosed() 4");
                    handleAdClosed(false);
                }
            } else {
                Log.e(TAG, "Both Not Loaded");
                handleAdClosed(false);
            }
        }
    }

    /**
     * Shows the rewarded video when one is loaded; otherwise it forces an interstitial and grants
     * the reward from that request's close listener, which runs both when an interstitial is shown
     * and dismissed and when no ad is available at all.
     */
    public static void showRewardedAd(RewardListener listener) {
        rewardListener = listener;
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            InterstitialAdManager.showInterstitial(() -> {
                rewardListener.onRewarded();
                Log.d(TAG, "REWARD SUCCESS");
            }, true);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static InterstitialAdListener getFacebookListener() {
        return facebookListener;
    }

    public static InterstitialAd getFacebookInterstitial() {
        return interstitialAd;
    }

    /**
     * Entry point used by both interstitial listeners; true starts the 20-second wait after
     * notifying.
     */
    public static void closeAd(boolean showWaitScreen) {
        handleAdClosed(showWaitScreen);
    }

    public static com.google.android.gms.ads.InterstitialAd getAdMobInterstitial() {
        return adMobInterstitial;
    }

    public static boolean setCanShowAd(boolean canShow) {
        canShowAd = canShow;
        return canShow;
    }

    public static boolean isRewarded() {
        return rewarded;
    }

    public static boolean setRewarded(boolean _rewarded) {
        rewarded = _rewarded;
        return rewarded;
    }

    public static RewardListener getRewardListener() {
        return rewardListener;
    }

    /**
     * Stops the held timer and opens the gate immediately; with no timer yet it does nothing,
     * leaving canShowAd unchanged.
     */
    public static void cancelWaitTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            Log.e(TAG, "wait cancel");
            setCanShowAd(true);
        }
    }

    /**
     * Builds, stores and returns a timer without starting it. Ticks log whole seconds left by
     * integer division, so 19400 ms logs wait:19, and the finish sets canShowAd to true.
     */
    public static CountDownTimer createWaitTimer(long time) {
        waitTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e(getTag(), "wait:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                setCanShowAd(true);
                Log.e(getTag(), "wait finish");
            }
        };
        return waitTimer;
    }

    /**
     * The listener is notified before the gate closes, so a listener that calls showInterstitial
     * again right away can still find canShowAd true and show another ad.
     */
    public static void handleAdClosed(boolean showWaitScreen) {
        if (closeListener != null)
            closeListener.onClosed();

        if (showWaitScreen) {
            setCanShowAd(false);
            // A 20000 ms cooldown before canShowAd returns to true; a forced request or
            // cancelWaitTimer ends it early.
            final long Time = 20000;
            Log.w("setOnClosed", "Time : " + Time);
            createWaitTimer(Time).start();
        }
    }
}
