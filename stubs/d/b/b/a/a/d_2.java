/*
 * Stand-in for the ads SDK's AdRequest (obfuscated d.b.b.a.a.d): a(): its builder; the builder's
 * a() builds it; field a is what a rewarded ad load takes.
 */
package d.b.b.a.a;

import android.os.Bundle;

public final class d_2 {
    public final Bundle a = new Bundle();

    private d_2() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public d_2 a() {
            return new d_2();
        }
    }
}
