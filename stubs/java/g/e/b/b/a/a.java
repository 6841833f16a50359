// Stand-in for AdMob's AdListener (generated name a).
package g.e.b.b.a;

public class a {

    /** Called when a load fails. */
    public void g(int errorCode) {
    }

    /** Called when a load succeeds. */
    public void j() {
    }

    /** Called when a shown ad closes. */
    public void f() {
    }
}
