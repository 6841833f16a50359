// Stand-in for AdMob's InterstitialAd (generated name f_2).
package g.e.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {
    private a listener;
    private boolean loaded;

    public f_2(Context context) {
    }

    public void d(String adUnitId) {
    }

    public void c(a listener) {
        this.listener = listener;
    }

    /** Loads an interstitial. */
    public void b(c_2 request) {
        loaded = false;
        boolean fail = g_2.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.g(3);
            } else {
                loaded = true;
                listener.j();
            }
        });
    }

    /** Whether a load succeeded and the ad has not been shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows nothing on screen: reports the close at once. */
    public void g() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.f();
    }
}
