/*
 * Robolectric tests that steer the ad classes through static switches: MobileAds.failLoads and
 * AdSettings.failLoads make AdMob or Facebook loads fail, and MyApplication.useFacebookAds picks
 * the network tried first. The main looper is driven by hand, so posted ad callbacks run only when
 * a test idles it. Interstitials are counted from the close messages logged under the
 * InterstitialAds tag, and the reward or continue callbacks are counted in one-element arrays that
 * the lambdas can change.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotor.magiceffect.videomaker.activities.MainActivity;
import com.elvotor.magiceffect.videomaker.activities.MyCreationActivity;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.util.PrefManager;

/** Banner retry, interstitial wait and forced show, rewarded fallback, native binding. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * Resets the switches after each test, because they are static and would otherwise carry
     * failing loads into the next test.
     */
    @After
    public void resetSwitches() {
        AdSettings.failLoads = false;
        MobileAds.failLoads = false;
        MyApplication.useFacebookAds = false;
    }

    private static <T extends Activity> T launch(Class<T> type) {
        // The version code preference is stored before each launch, so every launched activity
        // finds it set.
        PrefManager.getInstance().put("PREF_VERSION_CODE", "1");
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static final String ADMOB = "AdMob onAdClosed()";
    private static final String FB = "Interstitial ad dismissed.";

    /** How many interstitials of a network were shown: each logs its close. */
    private static long shown(String closeMessage) {
        // Counts exact matches only, over the whole test, so the asserted numbers are running
        // totals.
        return ShadowLog.getLogsForTag("InterstitialAds").stream().filter(log -> log.msg.equals(closeMessage)).count();
    }

    @Test
    public void bannerRetriesOnceOnTheOtherNetwork() {
        // With no switch set, the banner holds an AdMob AdView with one child, the loaded ad.
        RelativeLayout banner = launch(MainActivity.class).findViewById(R.id.bannerAds);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        // AdMob loads now fail, so the banner falls back to a Facebook AdView.
        MobileAds.failLoads = true;
        MainActivity main = launch(MainActivity.class);
        banner = main.findViewById(R.id.bannerAds);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        // both networks fail: the retry fails too and nothing more is tried
        AdSettings.failLoads = true;
        new BannerAd(main, banner).loadBanner();
        // Runs at most ten tasks; a banner that kept retrying would leave tasks queued and fail
        // the idle check below.
        for (int i = 0; i < 10 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The Facebook view stays but is empty: its load failed and no ad view was added to it.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void interstitialWaitsTwentySecondsUnlessForced() {
        InterstitialAdManager.prepareAds();
        looper.idleFor(Duration.ofMillis(100));
        int[] closed = {0};
        // false means unforced; the lambda counts each time the caller is let go on.
        InterstitialAdManager.showInterstitial(() -> closed[0]++, false);
        looper.idle();
        assertEquals(1, shown(ADMOB));
        assertEquals(1, closed[0]);

        // within the 20 s wait no ad is shown but the caller goes on
        looper.idleFor(Duration.ofSeconds(19));
        InterstitialAdManager.showInterstitial(() -> closed[0]++, false);
        assertEquals(1, shown(ADMOB));
        assertEquals(2, closed[0]);

        // a forced show ignores the wait
        InterstitialAdManager.showInterstitial(() -> closed[0]++, true);
        looper.idle();
        assertEquals(2, shown(ADMOB));
        assertEquals(3, closed[0]);

        // Twenty seconds after the forced show the wait is over, so the next unforced show goes
        // through, making three AdMob shows and none on Facebook.
        looper.idleFor(Duration.ofSeconds(20));
        InterstitialAdManager.showInterstitial(() -> closed[0]++, false);
        assertEquals(3, shown(ADMOB));
        assertEquals(0, shown(FB));
    }

    @Test
    public void rewardedFallsBackToAForcedInterstitial() {
        // before the ads are prepared (no timer, no ads) the fallback still grants the reward
        InterstitialAdManager.waitTimer = null;
        InterstitialAdManager.adMobInterstitial = null;
        InterstitialAdManager.rewardedAd = null;
        int[] rewards = {0};
        InterstitialAdManager.showRewardedAd(() -> rewards[0]++);
        // The reward is granted at once, with no ad to show.
        assertEquals(1, rewards[0]);

        // The AdMob interstitial fails to load; then, with failures switched off, only the
        // rewarded ad loads on AdMob.
        MobileAds.failLoads = true;
        InterstitialAdManager.prepareAds();
        looper.idle();
        MobileAds.failLoads = false;
        InterstitialAdManager.loadRewardedAd();
        looper.idle();
        InterstitialAdManager.showRewardedAd(() -> rewards[0]++);
        // The loaded rewarded ad is shown and grants the second reward without any interstitial.
        assertEquals(2, rewards[0]);
        assertEquals(0, shown(FB));

        // the rewarded ad is used up: the Facebook interstitial stands in, as AdMob's failed to load
        InterstitialAdManager.showRewardedAd(() -> rewards[0]++);
        assertEquals(3, rewards[0]);
        assertEquals(1, shown(FB));
    }

    @Test
    public void nativeAdBoundForEitherNetwork() {
        // Makes Facebook the network tried first for the native ad.
        MyApplication.useFacebookAds = true;
        ViewGroup container = launch(MyCreationActivity.class).findViewById(R.id.mAdsNativeContain);
        NativeAdLayout facebook = (NativeAdLayout) container.getChildAt(0);
        // The title and call-to-action views show that the Facebook ad is bound into the
        // NativeAdLayout.
        assertEquals("Advertiser", ((TextView) facebook.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.native_ad_call_to_action).getVisibility());

        // Facebook fails: one retry on AdMob
        AdSettings.failLoads = true;
        container = launch(MyCreationActivity.class).findViewById(R.id.mAdsNativeContain);
        // The container now holds AdMob's view, with headline and star rating bound from its ad.
        UnifiedNativeAdView admob = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Ad headline", ((TextView) admob.getHeadlineView()).getText().toString());
        assertEquals(4.0f, ((RatingBar) admob.getStarRatingView()).getRating(), 0.01f);
    }
}
