package app.listeners;

import android.content.DialogInterface;

//dialog click listener that does nothing
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Shared instance, since the class has no state.
     */
    public static final NoOpClickListener instance = new NoOpClickListener();

    /**
     * Any button simply lets the dialog close with no further action.
     */
    public final void onClick(DialogInterface dialog, int which) {
        //noop
    }

}
