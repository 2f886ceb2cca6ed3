/*
 * Retries ActLessonView's banner after a failed load by posting a delayed task on its ad view that
 * resends the request kept from construction.
 */
package app.listeners;

import android.view.ViewGroup;

import com.google.android.gms.ads.BaseAdView;

import app.dbinit.Globals;
import d.b.b.a.a.b_2;
import d.b.b.a.a.d_2;
import ro.evlelor.activities.ActLessonView;

public final class LessonViewAdListener extends b_2 {

	public final ActLessonView activity;

	public final d_2 adRequest;

	// Retries the banner request 30 seconds after a failed load.
	@Override
	public void a(int errorCode) {
		ViewGroup vg = activity.adView;
		// If the ad view is already null when the failure arrives, nothing is scheduled and no
		// retry follows.
		if (vg != null) {
			vg.postDelayed(new Runnable() {
				public final void run() {
					Globals.log.logDebug("APP_ADS_BANNER onAdFailedToLoad");
                    // Fetched again after the delay since the view may have been cleared
                    // meanwhile.
                    BaseAdView ab = activity.adView;
                    if (ab != null) {
	                    ab.a(adRequest);
                    }
				}
			}, 30000L);
		}
	}

	public LessonViewAdListener(ActLessonView a, d_2 r) {
		activity = a;
		adRequest = r;
	}
}
