/*
 * Adapter from the store's a0 callback that passes the result and sku list through unchanged,
 * reading billing.listener at the moment the answer arrives.
 */
package app.billing;

import d.a.a.a.a0;
import d.a.a.a.t;
import d.a.a.a.z;

import java.util.List;

/**
 * Hands the store's sku details to the controller's listener.
 */
public final class SkuDetailsListener implements a0 {
   public final BillingController billing;

   public SkuDetailsListener(BillingController billing) {
      this.billing = billing;
   }

   @Override
   public void a(t billingResult, List<z> skuDetailsList) {
      billing.listener.onSkuDetailsResponse(billingResult, skuDetailsList);
   }
}
