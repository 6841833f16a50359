/*
 * Loads one native ad into a caller-supplied FrameLayout. It tries the network chosen by
 * MyApplication.useFacebookAds first, and the other once if that fails, using the same
 * fallback=false/true chain as BannerAd. Unlike the banner, the container is cleared and filled
 * only after an ad has loaded, so a failed attempt leaves the container's previous content in
 * place. The Facebook path inflates nativelayout, waits for onAdLoaded, and then inflateFacebookAd
 * builds the ad_facebook views inside it and registers them for clicks. The AdMob path inflates
 * ad_unified, and populateAdMobView maps its child views to ad assets before attaching the ad.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elvotor.magiceffect.videomaker.MyApplication;
import com.elvotor.magiceffect.videomaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NativeAdManager {

    /**
     * Shares its log tag with BannerAd.
     */
    public static String TAG = "AdBanner";
    public Activity activity;
    public FrameLayout container;

    public NativeAdManager(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Used by the Facebook error callback to retry on AdMob; fallback=true marks the retry, so its
     * own failure does not bounce back.
     */
    public static void fallbackToAdMob(NativeAdManager nativeAdManager, boolean fallback) {
        nativeAdManager.loadAdMobNative(fallback);
    }

    public static FrameLayout getContainer(NativeAdManager nativeAdManager) {
        return nativeAdManager.container;
    }

    public static void fallbackToFacebook(NativeAdManager nativeAdManager, boolean fallback) {
        nativeAdManager.loadFacebookNative(fallback);
    }

    public final void loadFacebookNative(boolean fallback) {
        // Inflated without a parent; it joins the container only in onAdLoaded.
        NativeAdLayout adView = (NativeAdLayout) activity.getLayoutInflater().inflate(R.layout.nativelayout, null);
        NativeAd nativeAd = new NativeAd(activity, MyApplication.facebookNativeId);
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(getTag(), "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(getTag(), "Native ad failed to load: " + adError.getErrorMessage());
                // Only a first attempt falls back, which caps the chain at two requests.
                if (!fallback) {
                    fallbackToAdMob(NativeAdManager.this, true);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(getTag(), "Native ad is loaded and ready to be displayed!");

                // Ignores callbacks for any ad object other than the one this call created.
                if (nativeAd != ad) {
                    return;
                }

                if (container.getChildCount() != 0) {
                    container.removeAllViews();
                }
                container.addView(adView);
                // Binding runs after the layout has joined the container, the reverse of the AdMob
                // path.
                bindFacebookView(NativeAdManager.this, nativeAd, adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(getTag(), "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(getTag(), "Native ad impression logged!");
            }
        };

        // Starts the request; the callbacks above arrive through this config's listener.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Fills the NativeAdLayout with the ad_facebook views for one loaded ad. It first drops any
     * earlier registration of this ad, because registerViewForInteraction at the end ties the ad
     * to the new views.
     */
    public final void inflateFacebookAd(NativeAd ad, NativeAdLayout nativeAdLayout) {

        // Unregister any views previously registered for this ad
        ad.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false, so the inflated view is added explicitly on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_facebook, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is inserted at index 0 of its freshly cleared container, so repeated
        // binding keeps exactly one.
        AdOptionsView adOptionsView = new AdOptionsView(activity, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Each lookup expects ad_facebook to contain these ids; a missing one yields null and
        // fails at its first use below.
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when there is no call to action; the
        // text is set either way.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable; the media and icon views are
        // passed separately below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * AdMob counterpart: an AdLoader with a unified-native handler, muted video options and a
     * failure listener, started by the final loadAd.
     */
    public final void loadAdMobNative(boolean fallback) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);

        AdLoader.Builder builder = new AdLoader.Builder(activity, MyApplication.admobNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Assets are bound before the view enters the container, so it appears already
                // filled.
                bindAdMobView(unifiedNativeAd, adView);

                if (container.getChildCount() != 0) {
                    container.removeAllViews();
                }
                container.addView(adView);
            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video assets begin playing without sound.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.w(getTag(), "AdMob onAdFailedToLoad:" + errorCode);
                // Same single-step fallback as the Facebook path, in the other direction.
                if (!fallback) {
                    fallbackToFacebook(NativeAdManager.this, true);
                }
            }
        });

        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Static wrapper around populateAdMobView, called from the AdMob load handler.
     */
    public static void bindAdMobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        populateAdMobView(nativeAd, adView);
    }

    /**
     * Static wrapper that runs this manager's inflateFacebookAd from the Facebook load callback.
     */
    public static void bindFacebookView(NativeAdManager nativeAdManager, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        nativeAdManager.inflateFacebookAd(nativeAd, nativeAdLayout);
    }

    /**
     * Maps each child view id of ad_unified to its asset role before any value is set, because the
     * getters used below return these registered views.
     */
    public static void populateAdMobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // A NullPointerException, such as one from a view id absent from the layout, ends the
        // block early, so the later assets and setNativeAd are skipped and the view is left
        // without its ad.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Check each optional asset before displaying it.
            if (nativeAd.getBody() == null) {
                // Null optional assets are hidden with INVISIBLE so the layout keeps its shape;
                // only the icon below uses GONE, which gives up its space.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Attach the populated ad to the view.
            adView.setNativeAd(nativeAd);

            // Get the video controller for the ad.
            VideoController vc = nativeAd.getVideoController();

            // Log whether or not this ad has a video asset.
            if (vc.hasVideoContent()) {
                // The aspect ratio is printed with two decimals, so a 16:9 video logs as 1.78:1.
                Log.w(TAG, "AdMob"+String.format(Locale.getDefault(), "Video status: Ad contains a %.2f:1 video asset.",
                        vc.getAspectRatio()));

                // Only the end of playback is observed, and it is just logged.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    public void onVideoEnd() {
                        Log.w(getTag(), "AdMob Video status: Video playback has ended.");
                        super.onVideoEnd();
                    }
                });
            } else {
                Log.w(TAG, "AdMob Video status: Ad does not contain a video asset.");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: picks the first network and starts the chain with fallback=false.
     */
    public void loadNativeAd() {
        if (MyApplication.useFacebookAds) {
            loadFacebookNative(false);
        } else {
            loadAdMobNative(false);
        }
    }
}
