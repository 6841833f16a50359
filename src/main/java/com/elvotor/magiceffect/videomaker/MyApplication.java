package com.elvotor.magiceffect.videomaker;

import android.app.Application;
import android.content.Context;

/**
 * The ad settings are static and filled by SplashScreenActivity from the server's FirstCall
 * answer; the ad classes read them when they load.
 */
public class MyApplication extends Application {

    public static Context appContext;

    public static boolean useFacebookAds;
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";
    public static String admobRewardedId = "";
    public static String facebookBannerId = "";
    public static String facebookInterstitialId = "";
    public static String facebookNativeId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
