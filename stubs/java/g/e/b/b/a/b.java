// Stand-in for AdMob's AdLoader and its builder (generated names b and b.a).
package g.e.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b {
    private final g.e.b.b.a.l.g_2.a nativeListener;
    private final g.e.b.b.a.a adListener;

    b(g.e.b.b.a.l.g_2.a nativeListener, g.e.b.b.a.a adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Loads one native ad. */
    public void a(c_2 request) {
        boolean fail = g_2.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                adListener.g(3);
            } else {
                nativeListener.d(new g.e.b.b.a.l.g_2());
            }
        });
    }

    public static class a {
        private g.e.b.b.a.l.g_2.a nativeListener;
        private g.e.b.b.a.a adListener;

        public a(Context context, String adUnitId) {
        }

        public void e(g.e.b.b.a.l.g_2.a nativeListener) {
            this.nativeListener = nativeListener;
        }

        public void f(g.e.b.b.a.a adListener) {
            this.adListener = adListener;
        }

        public void g(g.e.b.b.a.l.b nativeAdOptions) {
        }

        public b a() {
            return new b(nativeListener, adListener);
        }
    }
}
