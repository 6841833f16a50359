// Stand-in for AdMob's NativeAdOptions and its builder (generated names l.b and l.b.a).
package g.e.b.b.a.l;

import g.e.b.b.a.j_2;

public class b {

    public static class a {

        public void f(j_2 videoOptions) {
        }

        public b a() {
            return new b();
        }
    }
}
