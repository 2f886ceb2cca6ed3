/*
 * Stand-in for the ads SDK's RewardedVideoAdListener (obfuscated d.b.b.a.a.u.c), with the two
 * callbacks the app's listeners use. The stand-in ad fills only when a test says so.
 */
package d.b.b.a.a.u;

public interface c {
    /** The user watched the ad and earned its reward. */
    void onRewarded();

    /** The ad was closed. */
    void onRewardedVideoAdClosed();
}
