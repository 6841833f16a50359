// Stand-in for AdMob's VideoController and its callbacks (generated names i_2 and i_2.a).
package g.e.b.b.a;

public class i_2 {

    /** Whether the ad has a video: never. */
    public boolean b() {
        return false;
    }

    /** The video's aspect ratio. */
    public float a() {
        return 0f;
    }

    public void c(a callbacks) {
    }

    public static class a {

        /** Called when the video ends. */
        public void a() {
        }
    }
}
