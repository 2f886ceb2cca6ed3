package app.billing;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.dbinit.Globals;

import d.a.a.a.PlayStore;
import d.a.a.a.a0;
import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;

import java.util.Collections;
import java.util.List;

/**
 * BillingController's connection to the store. The store answers on the main thread, after the
 * call that asked has returned, as the Play Store does; once connected it reports the purchases.
 */
public final class BillingClient {

   /**
    * What the store reports back, implemented by BillingController.
    */
   public interface BillingListener {
      void onBillingClientSetupFinished(int resultCode);

      void onBillingClientDisconnected();

      void onPurchasesUpdated(List<v> purchases);

      void onPurchaseCanceled(t result);

      void onPurchasePending(String sku);

      void acknowledgePurchase(String sku);

      void onPurchaseHistoryUpdated(List<w> history);
   }

   public final AppCompatActivity activity;
   public final BillingListener listener;
   private final Handler handler = new Handler(Looper.getMainLooper());
   private boolean connected;

   public BillingClient(AppCompatActivity activity, BillingListener listener) {
      this.activity = activity;
      this.listener = listener;
      handler.post(new Runnable() {
         @Override
         public void run() {
            t result = PlayStore.startConnection();
            connected = result.a == 0;
            BillingClient.this.listener.onBillingClientSetupFinished(result.a);
            // A new connection reads the purchases, so the stored ones are up to date.
            if (result.a == 0) {
               queryPurchases();
            }
         }
      });
   }

   public final void querySkuDetails(String type, final List<String> skus, final a0 skuDetailsListener) {
      Globals.log.logDebug("BillingClient querySkuDetails ", type);
      handler.post(new Runnable() {
         @Override
         public void run() {
            skuDetailsListener.a(connected ? new t(0, "") : disconnected(), PlayStore.skuDetails(skus));
         }
      });
   }

   /**
    * A purchase the user did not pay for ends canceled; a paid one is acknowledged and reported.
    */
   public final void launchPurchase(final d.a.a.a.z details, String type) {
      Globals.log.logDebug("BillingClient launchPurchase ", details.b());
      handler.post(new Runnable() {
         @Override
         public void run() {
            v purchase = connected ? PlayStore.launchPurchase(details.b()) : null;
            if (purchase == null) {
               listener.onPurchaseCanceled(connected ? new t(PlayStore.USER_CANCELED, "canceled") : disconnected());
               return;
            }
            listener.onPurchasesUpdated(Collections.singletonList(purchase));
            if (PlayStore.acknowledge(purchase).a == 0) {
               listener.acknowledgePurchase(purchase.d());
            }
         }
      });
   }

   public final void queryPurchaseHistory() {
      handler.post(new Runnable() {
         @Override
         public void run() {
            listener.onPurchaseHistoryUpdated(PlayStore.history());
         }
      });
   }

   public final void queryPurchases() {
      handler.post(new Runnable() {
         @Override
         public void run() {
            listener.onPurchasesUpdated(PlayStore.purchases());
         }
      });
   }

   public final void endConnection() {
      connected = false;
   }

   private static t disconnected() {
      return new t(-1, "not connected");
   }
}
