// Stand-in for AdMob's RewardedVideoAdListener (generated name q.c_2).
package g.e.b.b.a.q;

public interface c_2 {
    /** Loaded. */
    void v0();

    void onRewardedVideoCompleted();

    /** Started. */
    void z();

    /** Closed. */
    void E();

    /** Rewarded. */
    void w0(a rewardItem);

    /** Left the application. */
    void G();

    /** Failed to load. */
    void c0(int errorCode);

    /** Opened. */
    void H();
}
