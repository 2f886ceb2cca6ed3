/*
 * Stand-in for the native library ndkedu10 behind ro.evlelor.ndk.Native, as a Robolectric shadow.
 * The library holds the app's secrets, decodes the licensed content and checks licences, so it is
 * not rebuilt: this holds no key and decodes nothing. p0 gives no zip password; t2 says "not
 * unlocked" unless a test's own call to setUnlocked says otherwise; f0 gives a lesson's stored
 * content as it is when the lesson is free (1) or unlocked (2) and nothing when it is paid (0);
 * s0 (account check) and O2 (news check) post to the stand-in server named by the system property
 * "standin.server".
 */
package standin;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import app.dbinit.Globals;
import ro.evlelor.db.Edu10DbAdapter;
import ro.evlelor.ndk.Native;

@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {
    private static boolean unlocked;

    /** Test use only: what the licence check of the native side answers. */
    public static void setUnlocked(boolean value) {
        unlocked = value;
    }

    @Resetter
    public static void reset() {
        unlocked = false;
    }

    public static String server() {
        return System.getProperty("standin.server", "http://127.0.0.1:9");
    }

    @Implementation
    protected static String p0() {
        return "";
    }

    @Implementation
    protected static String s0(Context ctx) {
        return Native.doPost(server() + "/account");
    }

    @Implementation
    protected static String f0(Context ctx, String content, int lessonId, String sku) {
        Globals globals = Globals.log.getInstance();
        Edu10DbAdapter adapter = globals != null ? globals.dbAdapter : null;
        if (adapter == null) {
            return "";
        }
        adapter.openReadableDb();
        Cursor cursor = adapter.readableDb.rawQuery("SELECT free FROM category WHERE id = ?",
                new String[]{String.valueOf(lessonId)});
        try {
            int free = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            return free == 1 || free == 2 ? content : "";
        } finally {
            cursor.close();
        }
    }

    @Implementation
    protected static int t2(Context ctx, String sku) {
        return unlocked ? 0 : 1;
    }

    @Implementation
    protected static String O2(Context ctx, String lastNewsId) {
        return Native.postFormData(server() + "/news", "id", lastNewsId);
    }

    @Implementation
    protected static String ndkVersion() {
        return "stand-in";
    }
}
