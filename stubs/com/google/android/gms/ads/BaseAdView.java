/*
 * Stand-in for the ads SDK's banner view. No ad server can be reached, so every load fails with
 * "no fill" (3) and the listener hears it; the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.b.b.a.a.b_2;
import d.b.b.a.a.d_2;

public class BaseAdView extends FrameLayout {
    public static final int ERROR_CODE_NO_FILL = 3;
    private b_2 adListener;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public b_2 getAdListener() {
        return adListener;
    }

    public void setAdListener(b_2 listener) {
        adListener = listener;
    }

    /** Loads a banner for the request. */
    public void a(d_2 request) {
        post(() -> {
            if (adListener != null) {
                adListener.a(ERROR_CODE_NO_FILL);
            }
        });
    }
}
