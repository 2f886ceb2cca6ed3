/*
 * Shows the restore outcome on the UI thread based on the local database. A stored purchase gives
 * the restored dialog and upgrades the activity, no purchase gives the nothing-to-restore dialog,
 * and progress is hidden either way.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import app.dbinit.Globals;

public final class RestoreCheckRunnable implements Runnable {
    
    public final RestoreBillingListener.RestoreQueryTask parent;

    @Override
    public final void run() {
        if(Globals.log.getDatabase(parent.listener.activity.context).hasPurchase()) {
          BillingDialogs.companion.restoredDialog(parent.listener.activity).show();
          parent.listener.activity.onUpgraded();
    } else {
          BillingDialogs.companion.nothingToRestoreDialog(parent.listener.activity).show();
    }

      parent.listener.activity.showProgress(false);
  }

    public RestoreCheckRunnable(RestoreBillingListener.RestoreQueryTask parent) {
    super();
        this.parent = parent;
  }
}
