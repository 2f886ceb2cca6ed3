/*
 * Runs on the UI thread after acknowledgement and checks the local database for a purchase. If one
 * exists, progress is hidden and the activity is upgraded; otherwise the buy error dialog appears.
 * Progress is hidden again afterwards in both cases, so it is hidden twice on success.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import app.dbinit.Globals;

public final class PurchaseCheckRunnable implements Runnable {

    public final BuyBillingListener.QueryPurchasesTask parent;

    @Override
    public final void run() {
        if(Globals.log.getDatabase(parent.listener.activity.context).hasPurchase()) {
          parent.listener.activity.showProgress(false);
          parent.listener.activity.onUpgraded();
        } else {
          BillingDialogs.companion.applicationBuyErrorDialog(parent.listener.activity).show();
    }

      parent.listener.activity.showProgress(false);
  }

    public PurchaseCheckRunnable(BuyBillingListener.QueryPurchasesTask parent) {
    super();
        this.parent = parent;
  }
}
