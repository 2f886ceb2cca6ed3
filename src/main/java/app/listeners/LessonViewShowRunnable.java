/*
 * Runnable that shows BillingDialogs' internet dialog for the given ActLessonView, calling
 * internetDialog on every run.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import ro.evlelor.activities.ActLessonView;

public final class LessonViewShowRunnable implements Runnable {

    public final ActLessonView view;

    public LessonViewShowRunnable(ActLessonView a) {
        view = a;
    }

    public final void run() {
        BillingDialogs.companion.internetDialog(view).show();
    }

}
