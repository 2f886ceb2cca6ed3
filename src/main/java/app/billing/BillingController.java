/*
 * Sits between a BillingClient and an Edu10BillingInterface. The constructor creates the client
 * with this object as its BillingListener, and each client callback is logged and passed on to the
 * listener. When purchases arrive, it first clears the server keys held by the Globals instance.
 * It then builds two strings from the items, hands one to Globals.setListMode, stores the other in
 * shared preferences, and forwards the list. querySkuDetails asks the client for the "inapp"
 * details of the AppSettings sku list and forwards the reply. The Companion turns integer result
 * codes into names for logs and descriptions for the error dialogs.
 */
package app.billing;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppSettings;
import app.dbinit.Globals;

import d.a.a.a.a0;
import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.z;

import java.util.ArrayList;
import java.util.List;

public final class BillingController implements BillingClient.BillingListener {
   /**
    * Created once in the constructor with this controller as its listener, so every client
    * callback comes back through the methods below.
    */
   public BillingClient billingClient;
   public final Edu10BillingInterface listener;
   /**
    * A single shared instance lets the code tables be used without a controller, as BillingDialogs
    * does for its error messages.
    */
   public static final BillingController.Companion companion = new BillingController.Companion();

   public BillingController(AppCompatActivity act, Edu10BillingInterface listener) {
      this.listener = listener;
      Globals.log.logDebug("Edu10Billing init");
      this.billingClient = new BillingClient(act, this);
   }

   public void acknowledgePurchase(String sku) {
      Globals.log.logDebug("Edu10Billing onAcknowledgePurchase: ", sku);
      this.listener.onAcknowledgePurchase(sku);
   }

   /**
    * The server keys are cleared even when itemList is null or empty. In both of those cases
    * nothing is stored, and the listener still receives the same list, null included.
    */
   public void onPurchasesUpdated(List<v> itemList) {
      Globals.log.logDebug("Edu10Billing onPurchasesUpdated");
      Globals globals = Globals.log.getInstance();
      if (globals != null) {
         globals.clearServerKeys();
      }

      if (itemList != null) {
         String itemsBought = "";
         String idList = itemsBought;
         boolean first = true;

         for (v item : itemList) {
            String sku = item.d();
            String[] details = new String[3];
            details[0] = item.e() ? "Acknowledged" : "NOT Acknowledged";
            details[1] = " token: ";
            details[2] = item.b();
            Globals.log.logDebug("Edu10Billing DEBUG onPurchasesUpdated: ", sku, ", ", details);
            // This only logs: an item whose e() is false is still added to both strings below.
            if (!item.e()) {
               Globals.log.logError("Purchase not acknowledged!!!");
            }

            StringBuilder builder = new StringBuilder();
            builder.append(itemsBought).append(item.d()).append('|');
            itemsBought = builder.toString();
            // The first pair is written without a separator, so idList has no leading '#'. Take
            // two items with d() values "a" and "b" and b() values "t1" and "t2": itemsBought ends
            // as "a|b|" and idList as "a:t1#b:t2".
            if (first) {
               builder = new StringBuilder();
               builder.append(idList).append(item.d()).append(':').append(item.b());
               idList = builder.toString();
               first = false;
            } else {
               idList = idList + "#" + item.d() + ":" + item.b();
            }
         }

         // Only a non-empty list makes itemsBought non-empty, so an empty list leaves both the
         // list mode and the stored preference untouched.
         if (itemsBought.length() > 0) {
            // The Globals instance is fetched and null-checked again before each write; when it is
            // null, that write is skipped without error.
            globals = Globals.log.getInstance();
            if (globals != null) {
               globals.setListMode(itemsBought);
            }

            // Stores the "sku:token" pairs of the purchased items
            globals = Globals.log.getInstance();
            if (globals != null) {
               SharedPreferences pref = globals.pref;
               SharedPreferences.Editor editor = pref.edit();
               // apply() writes asynchronously and replaces any earlier value under this key with
               // the pairs from this update alone.
               editor.putString("oj(**yuuzhdf&", idList);
               editor.apply();
            }
         }
      }

      this.listener.onGetPurchases(itemList);
   }

   public void onBillingClientDisconnected() {
      Globals.log.logDebug("Edu10Billing onBillingClientDisconnected");
      this.listener.onBillingClientDisconnected();
   }

   /**
    * Only code 0, which the Companion names "OK", counts as success. Any other code is logged by
    * name and passed unchanged to the listener's setup-error callback.
    */
   public void onBillingClientSetupFinished(int resultCode) {
      if (resultCode == 0) {
         Globals.log.logDebug("Edu10Billing onBillingClientSetupFinished");
         this.listener.onBillingClientSetupFinished();
      } else {
         String errorName = companion.errorName(resultCode);
         Globals.log.logError("Edu10Billing onBillingClientSetupFinished, ", errorName);
         this.listener.onBillingClientSetupError(resultCode);
      }

   }

   public void onPurchaseCanceled(t result) {
      Globals.log.logDebug("Edu10Billing onPurchaseCanceled");
      this.listener.onPurchaseCanceled(result);
   }

   public void onPurchaseError(t result) {
      Globals.log.logDebug("Edu10Billing onPurchaseError");
      this.listener.onPurchaseError(result);
   }

   public void onPurchaseHistoryUpdated(List<w> purchaseList) {
      Globals.log.logDebug("Edu10Billing onPurchaseHistoryUpdated");
      this.listener.onGetPurchaseHistory(purchaseList);
   }

   public final void endConnection() {
      this.billingClient.endConnection();
   }

   /**
    * A null feedback becomes an empty string both in the log and for the listener, so the listener
    * never receives null here.
    */
   public void onPurchasePending(String feedBack) {
      Globals.log.logDebug("Edu10Billing onPurchasePending: ", feedBack != null ? feedBack : "");
      this.listener.onPurchasePending(feedBack == null ? "" : feedBack);
   }

   /**
    * Copies the AppSettings sku list into a fresh list, logging each sku, then issues one
    * asynchronous query whose reply arrives in the anonymous callback below.
    */
   public final void querySkuDetails() {
      List<String> skuList = new ArrayList<>();

      for (String sku : AppSettings.Companion.getSkuList()) {
         skuList.add(sku);
         Globals.log.logDebug("Edu10Billing onBillingClientSetupFinished sku: ", sku);
      }

      a0 skuDetailsListener = new a0() {
         @Override
         public final void a(t billingResult, List<z> skuDetailsList) {
            Edu10BillingInterface callbacks = BillingController.this.listener;
            callbacks.onSkuDetailsResponse(billingResult, skuDetailsList);
            // The listener has already been told, whatever the outcome. The code read from field a
            // now only decides what is logged: each sku with its price on 0, otherwise the code
            // and the b text.
            int responseCode = billingResult.a;
            if (responseCode == 0) {
               for (z skuDetails : skuDetailsList) {
                  String sku = skuDetails.b();
                  String price = skuDetails.a();
                  Globals.log.logDebug("Edu10Billing onBillingClientSetupFinished SKU ", sku, " price: ", new String[]{price});
               }
            } else {
               String[] details = new String[1];
               details[0] = billingResult.b;
               Globals.log.logDebug("Edu10Billing onBillingClientSetupFinished SKU error: ", String.valueOf(responseCode), ", ", details);
            }

         }
      };
      this.billingClient.querySkuDetails("inapp", skuList, skuDetailsListener);
   }

   /**
    * Both lookups cover codes -3 through 8 and return an empty string for any other value, so
    * callers always get a non-null string.
    */
   public static final class Companion {
      private Companion() {
      }

      public final String errorDescription(int errorId) {
         String description;
         switch(errorId) {
         case -3:
            description = "SERVICE_TIMEOUT - The request has reached the maximum timeout before Google Play responds.";
            break;
         case -2:
            description = "FEATURE_NOT_SUPPORTED - Requested feature is not supported by Play Store on the current device.";
            break;
         case -1:
            description = "SERVICE_DISCONNECTED - Play Store service is not connected now - potentially transient state.";
            break;
         case 0:
            description = "OK";
            break;
         case 1:
            description = "USER_CANCELED - User pressed back or canceled a dialog";
            break;
         case 2:
            description = "SERVICE_UNAVAILABLE - Network connection is down";
            break;
         case 3:
            description = "BILLING_UNAVAILABLE - Billing API version is not supported for the type requested";
            break;
         case 4:
            description = "ITEM_UNAVAILABLE - Requested product is not available for purchase";
            break;
         case 5:
            description = "DEVELOPER_ERROR - Invalid arguments provided to the API. This error can also indicate that the application was\n not correctly signed or properly set up for In-app Billing in Google Play, or does not have\n the necessary permissions in its manifest";
            break;
         case 6:
            description = "ERROR - Fatal error during the API action";
            break;
         case 7:
            description = "ITEM_ALREADY_OWNED - Failure to purchase since item is already owned";
            break;
         case 8:
            description = "ITEM_NOT_OWNED - Failure to consume since item is not owned";
            break;
         default:
            description = "";
         }

         return description;
      }

      public final String errorName(int errorId) {
         String name;
         switch(errorId) {
         case -3:
            name = "SERVICE_TIMEOUT";
            break;
         case -2:
            name = "FEATURE_NOT_SUPPORTED";
            break;
         case -1:
            name = "SERVICE_DISCONNECTED";
            break;
         case 0:
            name = "OK";
            break;
         case 1:
            name = "USER_CANCELED";
            break;
         case 2:
            name = "SERVICE_UNAVAILABLE";
            break;
         case 3:
            name = "BILLING_UNAVAILABLE";
            break;
         case 4:
            name = "ITEM_UNAVAILABLE";
            break;
         case 5:
            name = "DEVELOPER_ERROR";
            break;
         case 6:
            name = "ERROR";
            break;
         case 7:
            name = "ITEM_ALREADY_OWNED";
            break;
         case 8:
            name = "ITEM_NOT_OWNED";
            break;
         default:
            name = "";
         }

         return name;
      }
   }
}
