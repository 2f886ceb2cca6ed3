/*
 * Refreshes ActUpdateVersion's screen after a version check: it calls updateVisibility and, only
 * when that returns false, hides the check button and shows the content-updated message.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources2.IdRes;
import app.resources2.StringRes;
import ro.evlelor.activities.ActUpdateVersion;

public final class UpdateVersionRunnable implements Runnable {

	public final ActUpdateVersion host;

	public UpdateVersionRunnable(ActUpdateVersion host) {
		this.host = host;
	}

	public final void run() {
		// The views change only when updateVisibility finds no newer version.
		if (!host.updateVisibility()) {
            // Both lookups are used without null checks, so btnCheck and txtMessage have to exist
            // in the host's current layout.
            Button btnCheck = host.findViewById(IdRes.btnCheck);
            // INVISIBLE keeps the button's layout space.
            btnCheck.setVisibility(View.INVISIBLE);
            TextView txtMessage = host.findViewById(IdRes.txtMessage);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(host.getString(StringRes.txt_content_updated));
        }
	}
}
