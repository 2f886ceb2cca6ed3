/*
 * Runnable that calls internetDialog for the given ActSearch on every run and shows the returned
 * dialog.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import ro.evlelor.activities.ActSearch;

public final class SearchShowRunnable implements Runnable {

    public final ActSearch search;

    public SearchShowRunnable(ActSearch a) {
        search = a;
    }

    public final void run() {
        BillingDialogs.companion.internetDialog(search).show();
    }

}
