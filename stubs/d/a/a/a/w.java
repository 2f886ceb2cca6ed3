/*
 * Stand-in for Play Billing's PurchaseHistoryRecord (obfuscated d.a.a.a.w): a sku once bought in
 * the store stand-in PlayStore.
 */
package d.a.a.a;

public final class w {
    public final String sku;

    w(String sku) {
        this.sku = sku;
    }
}
