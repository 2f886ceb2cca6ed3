/*
 * Stand-in for the ads SDK's initialiser (obfuscated d.b.b.a.h.a.r22): remembers the app id it was
 * given; there is no ad server to talk to.
 */
package d.b.b.a.h.a;

import android.content.Context;

public final class r22 {
    private static final r22 instance = new r22();
    public String appId;

    public static r22 a() {
        return instance;
    }

    public void a(Context context, String appId, Object settings) {
        this.appId = appId;
    }
}
