/*
 * Stand-in for the Play Store's billing service, which cannot be reached here. It answers as a
 * store where nothing was paid: setup succeeds, every asked sku has a price, a launched purchase
 * ends canceled and there are no purchases and no history. Only a test's own call to pay(sku)
 * makes the next purchase of that sku go through, as if the user had paid.
 */
package d.a.a.a;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PlayStore {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final String PRICE = "9,99 RON";

    private static final Set<String> paid = new LinkedHashSet<>();
    private static final List<v> purchases = new ArrayList<>();

    private PlayStore() {
    }

    /** Test use only: the user pays for sku, so launching its purchase succeeds. */
    public static synchronized void pay(String sku) {
        paid.add(sku);
    }

    /** Test use only: forgets every payment and purchase. */
    public static synchronized void reset() {
        paid.clear();
        purchases.clear();
    }

    public static t startConnection() {
        return new t(OK, "");
    }

    public static List<z> skuDetails(List<String> skus) {
        List<z> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new z(sku, PRICE));
        }
        return details;
    }

    /** Returns the new purchase, or null when the user did not pay (canceled). */
    public static synchronized v launchPurchase(String sku) {
        if (!paid.contains(sku)) {
            return null;
        }
        v purchase = new v(sku, "token-" + sku + "-" + (purchases.size() + 1));
        purchases.add(purchase);
        return purchase;
    }

    public static synchronized t acknowledge(v purchase) {
        purchase.acknowledged = true;
        return new t(OK, "");
    }

    public static synchronized List<v> purchases() {
        return new ArrayList<>(purchases);
    }

    public static synchronized List<w> history() {
        List<w> records = new ArrayList<>();
        for (v purchase : purchases) {
            records.add(new w(purchase.d()));
        }
        return records;
    }
}
