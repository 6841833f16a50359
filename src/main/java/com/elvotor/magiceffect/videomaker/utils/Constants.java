package com.elvotor.magiceffect.videomaker.utils;

public class Constants {

    /**
     * The server's address, without a trailing slash. Runs on this machine point it at the local
     * server.
     */
    public static String serverUrl = "http://203.0.113.10";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    public static final String entryView = "view";
    public static final String entryDownload = "download";

    /**
     * The effect archives' password. This source does not hold it, so archives are opened without
     * one.
     */
    public static String zipPassword() {
        return null;
    }
}
