/*
 * Runnable that gets BillingDialogs' internet dialog for the given ActImportant on each run and
 * shows it.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import ro.evlelor.activities.ActImportant;

public final class ImportantShowRunnable implements Runnable {

    public final ActImportant important;

    public ImportantShowRunnable(ActImportant a) {
        important = a;
    }

    public final void run() {
        BillingDialogs.companion.internetDialog(important).show();
    }

}
