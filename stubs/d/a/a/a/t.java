/*
 * Stand-in for Play Billing's BillingResult (obfuscated d.a.a.a.t): the response code and its
 * debug message, as the store stand-in PlayStore answers them.
 */
package d.a.a.a;

public final class t {
    public final int a;
    public final String b;

    public t(int code, String message) {
        a = code;
        b = message;
    }
}
