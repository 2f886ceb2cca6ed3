package app.listeners;

import app.dbinit.Globals;
import ro.evlelor.activities.ActUpgrade;

/**
 * Runs off the UI thread: syncs the premium categories, then reloads the upgrade screen.
 */
public final class ReloadTask implements Runnable {

    public final ActUpgrade activity;

    public ReloadTask(ActUpgrade activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Globals globals = Globals.log.getInstance();
        if (globals != null) {
            globals.syncPremiumCategories();
        }
        activity.runOnUiThread(new ReloadRunnable(this));
    }
}
