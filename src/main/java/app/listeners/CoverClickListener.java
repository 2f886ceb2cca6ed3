package app.listeners;

import android.content.DialogInterface;

import ro.evlelor.activities.ActCover;

/**
 * Dialog click listener that forwards the click to the cover activity.
 */

public final class CoverClickListener implements DialogInterface.OnClickListener {

    /**
     * The activity is held until this listener is dropped.
     */
    public final ActCover cover;

    public CoverClickListener(ActCover c) {
        cover = c;
    }

    /**
     * dialog and which are ignored, so every button of the dialog makes the same call.
     */
    public final void onClick(DialogInterface dialog, int which) {
        cover.onUnusedClick();
    }
}
