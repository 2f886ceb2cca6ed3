package unnamed;

import app.dbinit.Globals;
import ro.evlelor.activities.ActUpgrade;

/**
 * Offers the buy-with-code layout while the app is locked and hides it once premium.
 */
public final class BuyCodeCallback implements Runnable {
    public final ActUpgrade outer;

    public BuyCodeCallback(ActUpgrade outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Globals globals = Globals.log.getInstance();
        boolean premium = globals != null && globals.syncPremiumCategories();
        outer.runOnUiThread(new BuyCodeVisibilityTask(premium ? 1 : 0, this));
    }
}
