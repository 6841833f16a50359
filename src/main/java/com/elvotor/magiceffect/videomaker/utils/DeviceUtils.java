package com.elvotor.magiceffect.videomaker.utils;

import android.content.Context;
import android.provider.Settings;

import app.util.AppUtils;

import java.io.File;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The folder the watermark is downloaded into and read from, made when create is true.
     */
    public static String getDirectory(Context context, boolean create) {
        File dir = new File(AppUtils.getAppDirectory(context), "watermark");
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
