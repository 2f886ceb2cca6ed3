/*
 * Stand-in for Play Billing's SkuDetailsResponseListener (obfuscated d.a.a.a.a0).
 */
package d.a.a.a;

import java.util.List;

public interface a0 {
    void a(t billingResult, List<z> skuDetailsList);
}
