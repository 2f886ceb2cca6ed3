/*
 * Stand-in for the ads SDK's rewarded video ad (obfuscated d.b.b.a.h.a.se). No ad server can be
 * reached, so a load fills only after a test's own call to fillNext(); otherwise a() (loaded) stays
 * false and b() (show) shows nothing. A filled ad's show rewards its listener, then closes.
 */
package d.b.b.a.h.a;

import android.content.Context;
import android.os.Bundle;

import d.b.b.a.a.u.b_2;
import d.b.b.a.a.u.c;

public final class se implements b_2 {
    private static boolean fillNext;
    public c listener;
    public String unitId;
    private boolean loaded;

    /** Test use only: the next load fills. */
    public static synchronized void fillNext() {
        fillNext = true;
    }

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit; one comes only after fillNext(). */
    public void a(String unitId, Bundle request) {
        this.unitId = unitId;
        synchronized (se.class) {
            loaded = fillNext;
            fillNext = false;
        }
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, if any: the user watches it to the end and closes it. */
    public void b() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onRewarded();
            listener.onRewardedVideoAdClosed();
        }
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
