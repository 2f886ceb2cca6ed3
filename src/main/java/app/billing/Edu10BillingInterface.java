/*
 * Callback contract with one method per billing outcome: setup success or its error code,
 * disconnection, purchases, history, sku details, and pending, canceled, failed or acknowledged
 * purchases.
 */
package app.billing;

import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.z;

import java.util.List;

/**
 * Reports the billing client's connection, sku details, purchases, history and acknowledgements.
 */
public interface Edu10BillingInterface {

    void onBillingClientSetupFinished();

    void onBillingClientDisconnected();

    void onAcknowledgePurchase(String sku);

    void onBillingClientSetupError(int resultCode);

    void onPurchasePending(String sku);

    void onPurchaseHistoryError(t billingResult);

    void onPurchaseCanceled(t billingResult);

    void onGetPurchases(List<v> purchases);

    void onGetPurchaseHistory(List<w> purchaseHistoryRecordList);

    void onAcknowledgeError(String sku, t billingResult);

    void onPurchaseError(t billingResult);

    /**
     * The result carries the store's code, and the list may hold any subtype of z.
     */
    void onSkuDetailsResponse(t billingResult, List<? extends z> skuDetailsList);
}
