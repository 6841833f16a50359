/*
 * Loads one banner ad into a caller-supplied RelativeLayout from Facebook Audience Network or
 * Google AdMob. loadBanner picks the first network from MyApplication.useFacebookAds and passes
 * fallback=false. If that load fails, its error callback tries the other network once with
 * fallback=true, and a failure there ends the chain. Each attempt clears the container before
 * adding its new AdView, so the container holds at most one banner view at a time. The container
 * is made visible only when a load succeeds.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elvotor.magiceffect.videomaker.MyApplication;

public class BannerAd {

    public static String TAG = "AdBanner";
    public Activity activity;
    public RelativeLayout container;

    public BannerAd(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static entry the listeners use to retry on the other network; fallback=true marks the retry,
     * so a second failure stops there.
     */
    public static void fallbackToAdMob(BannerAd bannerAd, boolean fallback) {
        bannerAd.loadAdMob(fallback);
    }

    public static RelativeLayout getContainer(BannerAd bannerAd) {
        return bannerAd.container;
    }

    public static void fallbackToFacebook(BannerAd bannerAd, boolean fallback) {
        bannerAd.loadFacebook(fallback);
    }

    /**
     * Places a 50-dp-high Facebook banner in the container at once, before it has loaded, and
     * reports the outcome through the listener below.
     */
    public final void loadFacebook(boolean fallback) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, MyApplication.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.w(getTag(), "FB onError()" + adError.getErrorMessage());
                // Only a first attempt falls back; with fallback already true, no further load is
                // started.
                if (!fallback) {
                    fallbackToAdMob(BannerAd.this, true);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.w(getTag(), "FB onAdLoaded()");
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.w(getTag(), "FB onAdClicked()");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.w(getTag(), "FB onLoggingImpression()");
            }
        };

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    public final void loadAdMob(boolean fallback) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(MyApplication.admobBannerId);

        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(adView);

        // AdMob's standard BANNER size; this view is likewise added to the container before the
        // request completes.
        AdSize adSize = AdSize.BANNER;
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.w(getTag(), "AdMob - AdFailedToLoad:" + errorCode);
                if (!fallback) {
                    fallbackToFacebook(BannerAd.this, true);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.w(getTag(), "AdMob - onAdLoaded");
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    public void loadBanner() {
        if (MyApplication.useFacebookAds) {
            loadFacebook(false);
        } else {
            loadAdMob(false);
        }
    }
}
