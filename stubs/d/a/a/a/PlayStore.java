/*
 * Stand-in for the Play Store's billing service, which cannot be reached here. It answers as a
 * store where nothing was paid: setup succeeds, every asked sku has a price, a launched purchase
 * ends canceled and there are no purchases and no history. Only a test's own call to pay(sku)
 * makes the next purchase of that sku go through, as if the user had paid, and only its call to
 * pendNext() makes the next one wait for payment. A sku bought before is not sold again.
 */
package d.a.a.a;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PlayStore {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_ALREADY_OWNED = 7;
    /** Purchase states, as v.c() gives them. */
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;
    public static final String PRICE = "9,99 RON";

    private static final Set<String> paid = new LinkedHashSet<>();
    private static final List<v> purchases = new ArrayList<>();
    private static boolean pendNext;

    private PlayStore() {
    }

    /** Test use only: the user pays for sku, so launching its purchase succeeds. */
    public static synchronized void pay(String sku) {
        paid.add(sku);
    }

    /** Test use only: the next launched purchase waits for the user's payment. */
    public static synchronized void pendNext() {
        pendNext = true;
    }

    /** Test use only: forgets every payment and purchase. */
    public static synchronized void reset() {
        paid.clear();
        purchases.clear();
        pendNext = false;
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

    /**
     * The store's answer to a purchase of sku: ITEM_ALREADY_OWNED when it was bought before, else OK
     * with a pending purchase added to bought after pendNext(), USER_CANCELED when the user did not
     * pay, else OK with the new purchase added to bought.
     */
    public static synchronized t launchPurchase(String sku, List<v> bought) {
        for (v purchase : purchases) {
            if (purchase.d().equals(sku)) {
                return new t(ITEM_ALREADY_OWNED, "already owned");
            }
        }
        if (pendNext) {
            pendNext = false;
            bought.add(new v(sku, "token-" + sku + "-pending", PENDING));
            return new t(OK, "");
        }
        if (!paid.contains(sku)) {
            return new t(USER_CANCELED, "canceled");
        }
        v purchase = new v(sku, "token-" + sku + "-" + (purchases.size() + 1), PURCHASED);
        purchases.add(purchase);
        bought.add(purchase);
        return new t(OK, "");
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
