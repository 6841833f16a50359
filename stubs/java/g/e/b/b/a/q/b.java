// Stand-in for AdMob's RewardedVideoAd (generated name q.b).
package g.e.b.b.a.q;

import android.os.Handler;
import android.os.Looper;

import g.e.b.b.a.g_2;

public class b {
    private c_2 listener;
    private boolean loaded;

    public void b(c_2 listener) {
        this.listener = listener;
    }

    /** Loads a rewarded ad. */
    public void a(String adUnitId, g.e.b.b.a.c_2 request) {
        loaded = false;
        boolean fail = g_2.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.c0(3);
            } else {
                loaded = true;
                listener.v0();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing on screen: grants the reward, then reports the close. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.w0(new a());
        listener.E();
    }
}
