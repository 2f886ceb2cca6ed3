/*
 * Stand-in for Play Billing's SkuDetails (obfuscated d.a.a.a.z): a sku and its price in the store
 * stand-in PlayStore.
 */
package d.a.a.a;

public final class z {
    private final String sku;
    private final String price;

    z(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    /** The formatted price. */
    public String a() {
        return price;
    }

    /** The sku. */
    public String b() {
        return sku;
    }
}
