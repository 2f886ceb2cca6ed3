/*
 * Stand-in for Play Billing's Purchase (obfuscated d.a.a.a.v): one sku bought in the store
 * stand-in PlayStore, with its token and whether it was acknowledged.
 */
package d.a.a.a;

public final class v {
    private final String sku;
    private final String token;
    boolean acknowledged;

    v(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    /** The purchase token. */
    public String b() {
        return token;
    }

    /** The sku. */
    public String d() {
        return sku;
    }

    /** Whether the purchase was acknowledged. */
    public boolean e() {
        return acknowledged;
    }
}
