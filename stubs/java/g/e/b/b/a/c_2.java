// Stand-in for AdMob's AdRequest and its builder (generated names c_2 and c_2.a).
package g.e.b.b.a;

public class c_2 {

    public static class a {

        public c_2 d() {
            return new c_2();
        }
    }
}
