/*
 * Stand-in for the ads SDK's RewardedVideoAd (obfuscated d.b.b.a.a.u.b); its one implementation is
 * d.b.b.a.h.a.se.
 */
package d.b.b.a.a.u;

public interface b_2 {
}
