// Stand-in for AdMob's RewardItem (generated name q.a).
package g.e.b.b.a.q;

public class a {
}
