/*
 * Callback that receives the reward once a rewarded flow completes.
 */
package app.ads;

public interface RewardListener {
    void onRewarded();
}
