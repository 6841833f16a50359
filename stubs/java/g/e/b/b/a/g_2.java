// Stand-in for AdMob's MobileAds (generated name g_2).
package g.e.b.b.a;

import android.content.Context;

public class g_2 {
    /** False by default; tests set it to make every AdMob load report an error. */
    public static boolean failLoads;

    /** Returns a rewarded video ad. */
    public static g.e.b.b.a.q.b a(Context context) {
        return new g.e.b.b.a.q.b();
    }
}
