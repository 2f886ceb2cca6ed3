package app.listeners;

import android.view.View;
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
            // INVISIBLE keeps the button's layout space.
            btnCheck.setVisibility(View.INVISIBLE);
            TextView txtMessage = (TextView) target.getHost().findViewById(IdRes.txtMessage);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage = (TextView) target.getHost().findViewById(IdRes.txtMessage);
            txtMessage.setText(target.getHost().getString(StringRes.txt_content_updated));
        }
	}
}
