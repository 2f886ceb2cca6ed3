/*
 * Runnable that, each time it runs, obtains BillingDialogs' internet dialog for the given
 * ActSelectLesson and shows it.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import ro.evlelor.activities.ActSelectLesson;

public final class SelectLessonShowRunnable implements Runnable {

    public final ActSelectLesson lesson;

    public SelectLessonShowRunnable(ActSelectLesson a) {
        lesson = a;
    }

    public final void run() {
        BillingDialogs.companion.internetDialog(lesson).show();
    }

}
