/*
 * Stand-in for the ads SDK's AdListener (obfuscated d.b.b.a.a.b): a(errorCode) hears a failed load.
 */
package d.b.b.a.a;

public abstract class b_2 {
    public void a(int errorCode) {
    }
}
