/*
 * Restores an earlier purchase for ActUpgrade through a chain of billing callbacks. Setup finished
 * queries the purchase history, the history result queries the current purchases, and the
 * purchases result starts a background read of the local database; RestoreCheckRunnable then shows
 * the outcome on the UI thread. The lists passed to these callbacks are never read, so only the
 * database decides the result. Setup, sku-details and history errors show an error dialog and
 * clear the in-progress flag, while the purchase, acknowledge, pending, cancel and disconnect
 * callbacks only log.
 */
package app.listeners;

import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.z;

import java.util.List;

import app.billing.BillingController;
import app.billing.Edu10BillingInterface;
import app.dbinit.BillingDialogs;
import app.dbinit.Globals;
import ro.evlelor.activities.ActUpgrade;

public final class RestoreBillingListener implements Edu10BillingInterface {

    @Override
    public void onAcknowledgeError(String sku, t details) {
        // A null sku fails in the Kotlin parameter check; otherwise the sku is only logged, as in
        // the two callbacks below.
        if (sku == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
            throw null;
        }
        Globals.log.logDebug("onAcknowledgeError ", sku);
    }

    @Override public void onAcknowledgePurchase(String sku) {
        if (sku == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
            throw null;
        }
        Globals.log.logDebug("onAcknowledgePurchase ", sku); }

    @Override public void onPurchasePending(String sku) {
        if (sku == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
            throw null;
        }
        Globals.log.logDebug("onPurchasePending ", sku); }

    @Override
    public void onSkuDetailsResponse(t billingResult, List<? extends z>
                                       skuDetailsList) {
        if (billingResult == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "billingResult");
            throw null;
        } else if (skuDetailsList == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(skuDetailsList, "skuDetailsList");
            throw null;
        }
        // errorName is used only for the log text. A nonzero code, for example 7, shows
        // billingErrorDialog with 7 and clears the flag, while 0 does nothing further.
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onSkuDetailsResponse ", BillingController.companion.errorName(billingResult.a));
        int responseCode2 = billingResult.a;
        if (billingResult.a != 0) {
            BillingDialogs.companion.billingErrorDialog(activity, responseCode2).show();
            ActUpgrade.setInProgress(activity, false);
        }
    }

    @Override
    public void onPurchaseError(t details) {
        Globals.log.logDebug("Edu10BillingInterface onPurchaseError");
    }

    @Override
    public void onPurchaseCanceled(t details) {
        Globals.log.logDebug("Edu10BillingInterface onPurchaseCanceled");
    }

    @Override
    public void onPurchaseHistoryError(t details) {
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onPurchaseHistoryError ", BillingController.companion
                .errorName(null != details ? details.a : -10));
        BillingDialogs.companion.billingErrorDialog(activity, null != details ? details.a : -10).show();
        ActUpgrade.setInProgress(activity, false);
    }

    @Override
    public void onBillingClientSetupFinished() {
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onBillingClientSetupFinished");
        // With no restore controller there is no history query, and the chain stops without a
        // dialog.
        BillingController billing = activity.getRestoreBilling();
        if (billing != null) {
            billing.billingClient.queryPurchaseHistory();
        }

    }

    @Override
    public void onBillingClientDisconnected() {
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onBillingClientDisconnected");
    }

    @Override public void onGetPurchaseHistory
            (List<w> purchaseHistoryRecordList) {
        // The history records are ignored; receiving them only triggers the current-purchase query
        // on the same controller.
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onGetPurchaseHistory"); BillingController billing = activity.getRestoreBilling(); if (billing != null) {
            billing.billingClient.queryPurchases();
        }
    }

    @Override
    public void onBillingClientSetupError(int responseCode) {
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onBillingClientSetupError ", BillingController.companion.errorName(responseCode));
        BillingDialogs.companion.billingErrorDialog(activity, responseCode).show();
        ActUpgrade.setInProgress(activity, false);
    }

    @Override
    public void onGetPurchases(List<v> purchases) {
        Globals.log.logDebug("ActUpgrade eduBRestore Restore onGetPurchases");
        // Runs RestoreQueryTask on a new non-daemon thread so the database read stays off the UI
        // thread; the purchases list itself is not read.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, 0, new RestoreQueryTask());
    }

    /**
     * Background step of the restore. listener keeps the outer instance for RestoreCheckRunnable;
     * exceptions are logged, which leaves no outcome dialog.
     */
    final class RestoreQueryTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        final RestoreBillingListener listener;

        @Override
        public kotlin.Unit invoke() {
            try {
                String purchaseList = Globals.log.getDatabase(RestoreBillingListener.this.activity.context).getPurchases();
                Globals.log.logDebug("ActUpgrade eduBRestore Restore onGetPurchases ", purchaseList);
                RestoreBillingListener.this.activity.runOnUiThread(new RestoreCheckRunnable(this));
            } catch (Exception error) {
                Globals.log.logException(error);
            }
            return kotlin.Unit.INSTANCE;
        }

        RestoreQueryTask() {
            super(0);
            listener = RestoreBillingListener.this;
        }
    }

    /**
     * Activity that owns the restore billing controller, the dialogs and the in-progress flag.
     */
    public final ActUpgrade activity;

    public RestoreBillingListener(ActUpgrade activity) {
        super();
        this.activity = activity;
    }

}
