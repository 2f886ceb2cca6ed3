/*
 * Stand-in for the native half of ro.evlelor.db.Edu10DbAdapter (e2/f1 of ndkedu10), as a
 * Robolectric shadow: opens the app's database file, writable or readable, with no key.
 */
package standin;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import ro.evlelor.db.Edu10DbAdapter;

@Implements(value = Edu10DbAdapter.class, isInAndroidSdk = false)
public class ShadowEdu10DbAdapter {
    @RealObject
    private Edu10DbAdapter real;

    @Implementation
    protected SQLiteDatabase e2() {
        return real.getWritableDatabase("");
    }

    @Implementation
    protected SQLiteDatabase f1() {
        return real.getReadableDatabase("");
    }
}
