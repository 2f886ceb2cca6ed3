/*
 * Stand-in for Play Billing's Purchase (obfuscated d.a.a.a.v): one sku bought in the store
 * stand-in PlayStore, with its token, its state and whether it was acknowledged.
 */
package d.a.a.a;

public final class v {
    private final String sku;
    private final String token;
    private final int state;
    boolean acknowledged;

    v(String sku, String token, int state) {
        this.sku = sku;
        this.token = token;
        this.state = state;
    }

    /** The purchase token. */
    public String b() {
        return token;
    }

    /** The purchase state: PlayStore.PURCHASED or PlayStore.PENDING. */
    public int c() {
        return state;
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
