// Stand-in for AdMob's VideoOptions and its builder (generated names j_2 and j_2.a).
package g.e.b.b.a;

public class j_2 {

    public static class a {

        public void b(boolean startMuted) {
        }

        public j_2 a() {
            return new j_2();
        }
    }
}
