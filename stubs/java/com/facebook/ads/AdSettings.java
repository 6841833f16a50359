// Stand-in for Facebook Audience Network's AdSettings.
package com.facebook.ads;

public class AdSettings {
    /** False by default; tests set it to make every Facebook load report an error. */
    public static boolean failLoads;
}
