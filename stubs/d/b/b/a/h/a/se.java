/*
 * Stand-in for the ads SDK's rewarded video ad (obfuscated d.b.b.a.h.a.se). No ad server can be
 * reached, so a load never fills: a() (loaded) stays false and b() (show) shows nothing.
 */
package d.b.b.a.h.a;

import android.content.Context;
import android.os.Bundle;

import d.b.b.a.a.u.b_2;
import d.b.b.a.a.u.c;

public final class se implements b_2 {
    public c listener;
    public String unitId;

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit; none ever comes. */
    public void a(String unitId, Bundle request) {
        this.unitId = unitId;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad, if any. */
    public void b() {
    }

    /** Destroy. */
    public void a(Context context) {
        listener = null;
    }

    /** Pause. */
    public void b(Context context) {
    }

    /** Resume. */
    public void c(Context context) {
    }
}
