// Stand-in for AdMob's UnifiedNativeAd (generated name l.g_2), with placeholder assets.
package g.e.b.b.a.l;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import g.e.b.b.a.i_2;

public class g_2 {

    /** Headline. */
    public String d() {
        return "Ad headline";
    }

    /** Body. */
    public String b() {
        return "Ad body text";
    }

    /** Call to action. */
    public String c() {
        return "Learn more";
    }

    /** Icon. */
    public b e() {
        return new b();
    }

    /** Price. */
    public String g() {
        return "Free";
    }

    /** Store. */
    public String i() {
        return "Store";
    }

    /** Star rating. */
    public Double h() {
        return 4.0;
    }

    /** Advertiser. */
    public String a() {
        return "Advertiser";
    }

    /** Video controller. */
    public i_2 j() {
        return new i_2();
    }

    /** Receives a loaded native ad. */
    public interface a {
        void d(g_2 unifiedNativeAd);
    }

    /** An image asset: a plain solid placeholder. */
    public static class b {

        public Drawable a() {
            return new ColorDrawable(Color.LTGRAY);
        }
    }
}
