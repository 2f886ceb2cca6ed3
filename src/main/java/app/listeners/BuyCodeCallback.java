package app.listeners;

import ro.evlelor.activities.ActUpgrade;

/**
 * Offers the buy-with-code layout while the app is locked and hides it once premium.
 */
public final class BuyCodeCallback implements Runnable {
    public final ActUpgrade outer;
    private final boolean premium;

    public BuyCodeCallback(ActUpgrade outer, boolean premium) {
        this.outer = outer;
        this.premium = premium;
    }

    @Override
    public void run() {
        outer.runOnUiThread(new BuyCodeVisibilityTask(premium ? 1 : 0, this));
    }
}
