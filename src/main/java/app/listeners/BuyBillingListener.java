/*
 * Drives a single in-app purchase for ActUpgrade through billing callbacks. When setup finishes it
 * asks the buy billing controller for the details of the one sku, and launches the purchase when a
 * returned entry matches that sku. After acknowledgement it closes the activity's dialogs, shows
 * the done dialog and re-reads purchases from the local database on a background thread, then
 * posts PurchaseCheckRunnable to the UI thread. Setup, purchase and acknowledge errors show an
 * error dialog and clear the activity's in-progress flag; pending, cancel and disconnect also
 * clear it, while the history callbacks only log.
 */
package app.listeners;

import android.app.Dialog;

import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.z;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingController;
import app.billing.SkuDetailsListener;
import app.billing.Edu10BillingInterface;
import app.dbinit.BillingDialogs;
import app.dbinit.Globals;
import ro.evlelor.activities.ActUpgrade;

public final class BuyBillingListener implements Edu10BillingInterface {

    /**
     * Product id that is queried in onBillingClientSetupFinished and matched in
     * onSkuDetailsResponse; the purchase flow handles only this one id.
     */
    public final String sku;
    /**
     * Activity whose dialogs, billing controller and in-progress flag most callbacks act on;
     * QueryPurchasesTask and PurchaseCheckRunnable also reach it through this field.
     */
    public final ActUpgrade activity;

    @Override
    public void onAcknowledgeError(String sku, t details) {
    // A null sku fails in the Kotlin parameter check, which throws, so no dialog appears;
    // otherwise the error dialog receives details.a, or -10 when details is null.
    if (sku == null) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
      throw null;
    }
    Globals.log.logDebug("ActUpgrade eduBBuy onAcknowledgeError");
    BillingDialogs.companion
      .billingPurchaseErrorDialog(activity, (details != null) ? details.a : -10).show();
    ActUpgrade.setInProgress(activity, false);
  }

    @Override
    public void onAcknowledgePurchase(String sku) {
    if (sku == null) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
      throw null;
    }
    Globals.log.logDebug("ActUpgrade eduBBuy onAcknowledgePurchase");
    // Closes whichever of the activity's four dialogs are set; null ones are skipped.
    activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        Dialog firstDialog = BuyBillingListener.this.activity.firstDialog;
        if (firstDialog != null) {
          firstDialog.dismiss();
        }

        Dialog secondDialog = BuyBillingListener.this.activity.secondDialog;
        if (secondDialog != null) {
          secondDialog.dismiss();
        }

        Dialog thirdDialog = BuyBillingListener.this.activity.thirdDialog;
        if (thirdDialog != null) {
          thirdDialog.dismiss();
        }

        Dialog fourthDialog = BuyBillingListener.this.activity.fourthDialog;
        if (fourthDialog != null) {
          fourthDialog.dismiss();
        }

      }
    });
    BillingDialogs.companion.billingDoneDialog(activity).show();
    // Starts QueryPurchasesTask at once on a new non-daemon, unnamed thread; priority 0 leaves the
    // default. This keeps the database read off the UI thread.
    kotlin.concurrent.ThreadsKt.thread(true, false, null, null, 0, new QueryPurchasesTask());
  }

    /**
     * Background body of the post-acknowledgement check; listener keeps the outer instance so
     * PurchaseCheckRunnable can reach the activity.
     */
    final class QueryPurchasesTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
      final BuyBillingListener listener;

      @Override
      public kotlin.Unit invoke() {
        try {
          // The purchase list is read only for logging, since PurchaseCheckRunnable queries the
          // database again itself. Any exception is logged and ends the check, so no outcome
          // dialog follows.
          String purchaseList = Globals.log.getDatabase(activity.context).getPurchases();
          Globals.log.logDebug("ActUpgrade eduBBuy onGetPurchases ", purchaseList);
          activity.runOnUiThread(new PurchaseCheckRunnable(this));
        } catch (Exception e) {
          Globals.log.logException(e);
        }
        return kotlin.Unit.INSTANCE;
      }

      QueryPurchasesTask() {
        super(0);
        listener = BuyBillingListener.this;
      }
    }

    @Override
    public void onPurchaseError(t details) {
    // Same handling as onAcknowledgeError but without an sku: details.a, or -10 for a null
    // details, selects the error dialog, and then the in-progress flag is cleared.
    Globals.log.logDebug("ActUpgrade eduBBuy onPurchaseError");
    BillingDialogs.companion
      .billingPurchaseErrorDialog(activity, (details != null) ? details.a : -10).show();
    ActUpgrade.setInProgress(activity, false);
  }

    @Override
    public void onBillingClientSetupFinished() {
    Globals.log.logDebug("ActUpgrade eduBBuy onBillingClientSetupFinished");
    // With no buy billing controller nothing is queried, and the in-progress flag stays as it was.
    BillingController billing = activity.getBuyBilling();
    if (billing != null) {
      String sku = this.sku;
      if (sku == null) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
        throw null;
      }

      // The single sku is wrapped in a one-element list because the query takes a list; the
      // results go to a new SkuDetailsListener bound to this controller.
      List<String> skuList = new ArrayList<>();
      skuList.add(sku);
      SkuDetailsListener listener = new SkuDetailsListener(billing);
      billing.billingClient.querySkuDetails("inapp", skuList, listener);
    }
  }

    @Override
    public void onGetPurchases(List<v> purchases) {
    // Only logs; the purchase outcome is decided from the local database in QueryPurchasesTask.
    Globals.log.logDebug("Edu10BillingInterface onGetPurchases");
  }

    @Override
    public void onPurchasePending(String sku) {
    if (sku == null) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
      throw null;
    }
    Globals.log.logDebug("ActUpgrade eduBBuy onPurchasePending");
    BillingDialogs.companion.billingPendingDialog(activity).show();
    // Shows the pending dialog and clears the in-progress flag without calling onUpgraded.
    ActUpgrade.setInProgress(activity, false);
  }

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
    Globals.log.logDebug("ActUpgrade eduBBuy onSkuDetailsResponse");
    // The dismissals go through two nested runOnUiThread calls, so they run on the UI thread,
    // possibly after the code checks below have begun.
    activity.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            Dialog firstDialog = BuyBillingListener.this.activity.firstDialog;
            if (firstDialog != null) {
              firstDialog.dismiss();
            }

            Dialog secondDialog = BuyBillingListener.this.activity.secondDialog;
            if (secondDialog != null) {
              secondDialog.dismiss();
            }

            Dialog thirdDialog = BuyBillingListener.this.activity.thirdDialog;
            if (thirdDialog != null) {
              thirdDialog.dismiss();
            }

            Dialog fourthDialog = BuyBillingListener.this.activity.fourthDialog;
            if (fourthDialog != null) {
              fourthDialog.dismiss();
            }

          }
        });
      }
    });
    int responseCode1 = billingResult.a;
    // Only a code of 0 searches the list. Any other value, for example 3, is passed unchanged to
    // billingErrorDialog, and the flag is cleared.
    if (responseCode1 == 0) {
      for (z details : skuDetailsList) {
        // The first entry whose b() equals sku launches the purchase if a controller exists, then
        // returns and leaves the flag set. Each entry checked before the match clears the flag;
        // with entries [other, sku] the flag is cleared once before the launch.
        if (kotlin.jvm.internal.Intrinsics.areEqual((Object) details.b(), (Object) sku)) {
          BillingController billing = activity.getBuyBilling();
          if (billing != null) {
            billing.billingClient.launchPurchase(details, "inapp");
          }
          return;
        }
        ActUpgrade.setInProgress(activity, false);
      }
    } else {
      BillingDialogs.companion.billingErrorDialog(activity, responseCode1).show();
      ActUpgrade.setInProgress(activity, false);
    }
  }

    @Override
    public void onBillingClientSetupError(int responseCode) {
    Globals.log.logDebug("ActUpgrade eduBBuy onBillingClientSetupError ", responseCode);
    BillingDialogs.companion.billingErrorDialog(activity, responseCode).show();
    ActUpgrade.setInProgress(activity, false);
  }

    @Override
    public void onPurchaseCanceled(t details) {
    Globals.log.logDebug("ActUpgrade eduBBuy onPurchaseCanceled");
    ActUpgrade.setInProgress(activity, false);
  }

    @Override
    public void onBillingClientDisconnected() {
    Globals.log.logDebug("ActUpgrade eduBBuy onBillingClientDisconnected");
    ActUpgrade.setInProgress(activity, false);
  }

    @Override public void onGetPurchaseHistory
    (List<w> purchaseHistoryRecordList) { Globals.log.logDebug("onGetPurchaseHistory"); }


    @Override public void onPurchaseHistoryError(t details) { Globals.log.logDebug("onPurchaseHistoryError"); }

    public BuyBillingListener(ActUpgrade activity, String sku) {
    super();
        // A null sku is accepted here and only rejected later in onBillingClientSetupFinished.
        this.activity = activity;
        this.sku = sku;
  }

}
