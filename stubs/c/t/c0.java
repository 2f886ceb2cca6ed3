/*
 * Stand-in for the ads SDK's MobileAds.getRewardedVideoAdInstance (obfuscated c.t.c0.a).
 */
package c.t;

import android.content.Context;

import d.b.b.a.a.u.b_2;
import d.b.b.a.h.a.se;

public final class c0 {
    public static b_2 a(Context context) {
        return new se();
    }
}
