/*
 * Stand-in for SQLCipher's cursor type (net.sqlcipher.Cursor): SQLCipher's native Android libraries
 * cannot load here, so its cursors are Android's own, seen through this interface.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {

    /** Hands every call on to the Android cursor it wraps. */
    final class Wrapper extends android.database.CursorWrapper implements Cursor {
        public Wrapper(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
