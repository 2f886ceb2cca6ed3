/*
 * Stand-in for the ads SDK's AdView: the banner of the layouts, see BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
