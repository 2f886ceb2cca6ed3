/*
 * Creating the task opens a BillingClient with itself as listener. A setup code of 0 triggers an
 * inapp query for the first entry of AppSettings.skuList, and the answer comes back to a(). a()
 * closes the connection and then posts the first sku's a() value to the UI thread. All other
 * billing callbacks are ignored.
 */
package app.listeners;

import java.util.Collections;
import java.util.List;

import app.billing.BillingClient;
import app.config.AppSettings;
import d.a.a.a.a0;
import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.z;
import ro.evlelor.activities.ActUpgrade;

/**
 * Asks the store for the app's sku and shows its price on btnBuyCode.
 */
public final class PriceTask implements BillingClient.BillingListener, a0 {

    public final ActUpgrade activity;
    private final BillingClient client;

    public PriceTask(ActUpgrade activity) {
        this.activity = activity;
        client = new BillingClient(activity, this);
    }

    @Override
    public void onBillingClientSetupFinished(int resultCode) {
        // Any nonzero setup code ends the task with no query and no retry.
        if (resultCode == 0) {
            client.querySkuDetails("inapp", Collections.singletonList(AppSettings.skuList[0]), this);
        }
    }

    @Override
    public void a(t billingResult, List<z> skuDetailsList) {
        // The connection is ended before the result check, so it is closed on failure as well as
        // on success.
        client.endConnection();
        // An error code or an empty list leaves the button unchanged.
        if (billingResult.a == 0 && !skuDetailsList.isEmpty()) {
            activity.runOnUiThread(new PriceButtonRunnable(this, skuDetailsList.get(0).a()));
        }
    }

    /**
     * This task only reads a price, so the purchase, history and disconnect callbacks do nothing.
     */
    @Override public void onBillingClientDisconnected() { }
    @Override public void onPurchasesUpdated(List<v> purchases) { }
    @Override public void onPurchaseCanceled(t result) { }
    @Override public void onPurchaseError(t result) { }
    @Override public void onPurchasePending(String sku) { }
    @Override public void acknowledgePurchase(String sku) { }
    @Override public void onPurchaseHistoryUpdated(List<w> history) { }
}
