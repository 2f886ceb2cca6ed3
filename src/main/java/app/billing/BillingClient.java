/*
 * Wraps a store back end by posting every request to a Handler on the main looper, so the answer
 * reaches the listener only after the requesting call has returned. The constructor posts the
 * connection attempt first. Because the handler runs posts in order, requests made right after
 * construction already see its result. The connected flag is set by that first post and cleared by
 * endConnection. Sku and purchase requests made while disconnected get result code -1 instead of
 * reaching the store, while the history and purchases queries call the store without checking the
 * flag.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * BillingController's connection to the store. The store answers on the main thread, after the
 * call that asked has returned, as the Play Store does.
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

      void onPurchaseError(t result);

      void onPurchasePending(String sku);

      void acknowledgePurchase(String sku);

      void onPurchaseHistoryUpdated(List<w> history);
   }

   public final AppCompatActivity activity;
   public final BillingListener listener;
   /**
    * Posts run one at a time on the UI thread in the order they were queued.
    */
   private final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * False until the connection post has run, and again after endConnection.
    */
   private boolean connected;

   public BillingClient(AppCompatActivity activity, BillingListener listener) {
      this.activity = activity;
      this.listener = listener;
      handler.post(new Runnable() {
         @Override
         public void run() {
            t result = PlayStore.startConnection();
            // Only code 0 counts as connected; the listener gets the raw code either way.
            connected = result.a == 0;
            BillingClient.this.listener.onBillingClientSetupFinished(result.a);
         }
      });
   }

   public final void querySkuDetails(String type, final List<String> skus, final a0 skuDetailsListener) {
      Globals.log.logDebug("BillingClient querySkuDetails ", type);
      handler.post(new Runnable() {
         @Override
         public void run() {
            // The store's sku list is fetched even when disconnected; the listener then receives
            // the -1 result alongside it.
            skuDetailsListener.a(connected ? new t(0, "") : disconnected(), PlayStore.skuDetails(skus));
         }
      });
   }

   /**
    * A purchase the user canceled ends canceled, a pending one pending and any other answer but OK
    * in an error; a paid one is acknowledged and reported.
    */
   public final void launchPurchase(final d.a.a.a.z details, String type) {
      Globals.log.logDebug("BillingClient launchPurchase ", details.b());
      handler.post(new Runnable() {
         @Override
         public void run() {
            List<v> bought = new ArrayList<>();
            // When disconnected, the -1 result falls into the error branch and bought stays empty;
            // the later branches read bought.get(0) only after an OK answer.
            t result = connected ? PlayStore.launchPurchase(details.b(), bought) : disconnected();
            if (result.a == PlayStore.USER_CANCELED) {
               listener.onPurchaseCanceled(result);
            } else if (result.a != PlayStore.OK) {
               listener.onPurchaseError(result);
            } else if (bought.get(0).c() == PlayStore.PENDING) {
               listener.onPurchasePending(details.b());
            } else {
               listener.onPurchasesUpdated(bought);
               // The purchase is reported through onPurchasesUpdated before it is acknowledged;
               // acknowledgePurchase fires only when the acknowledge result code is 0, and a
               // failed acknowledge produces no callback.
               if (PlayStore.acknowledge(bought.get(0)).a == 0) {
                  listener.acknowledgePurchase(bought.get(0).d());
               }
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
      // Only clears the flag; runnables already queued still run, and those that check it answer
      // -1.
      connected = false;
   }

   /**
    * A new result each time, with code -1 and a fixed message.
    */
   private static t disconnected() {
      return new t(-1, "not connected");
   }
}
