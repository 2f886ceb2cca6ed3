/*
 * Stand-in for the ads SDK's RewardedVideoAdListener (obfuscated d.b.b.a.a.u.c). The stand-in ad
 * never loads, so nothing is ever reported to it.
 */
package d.b.b.a.a.u;

public interface c {
}
