// Stand-in for AdMob's AdSize (generated name d_2; j is the banner size).
package g.e.b.b.a;

public class d_2 {
    public static final d_2 j = new d_2();
}
