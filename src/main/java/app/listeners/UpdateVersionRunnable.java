package app.listeners;

import android.widget.Button;
import android.widget.TextView;

import app.resources2.IdRes;
import app.resources2.StringRes;
import ro.evlelor.activities.ActUpdateVersion;

public final class UpdateVersionRunnable implements Runnable {

	public final VersionCheckCallback target;

	public UpdateVersionRunnable(VersionCheckCallback b) {
		target = b;
	}

	public final void run() {
		// The views change only when updateVisibility finds no newer version.
		if (!target.getHost().updateVisibility()) {
            Button btnCheck = (Button) target.getHost().findViewById(IdRes.btnCheck);
            // 4 is View.INVISIBLE, which keeps the button's layout space.
            btnCheck.setVisibility(4);
            TextView txtMessage = (TextView) target.getHost().findViewById(IdRes.txtMessage);
            // 0 is View.VISIBLE.
            txtMessage.setVisibility(0);
            txtMessage = (TextView) target.getHost().findViewById(IdRes.txtMessage);
            txtMessage.setText(target.getHost().getString(StringRes.txt_content_updated));
        }
	}
}
