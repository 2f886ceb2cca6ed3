/*
 * Gives page JavaScript in a WebView three calls. favLesson and memLesson wrap a lesson id and one
 * flag in a new Lesson and hand it to the shared Globals, and closeAdm records the current time in
 * the app preferences. Each call does nothing when the Globals instance is null.
 */
package app.lesson;

import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.dbinit.Globals;

public final class JsBridge {

    @JavascriptInterface
    public final void favLesson(int lessonId, int favorite) {
        Globals.log.logDebug("JavascriptInterface favLesson");
        // The favorite flag travels in the progress field to setFavorite.
        Lesson lesson = new Lesson(lessonId);
        lesson.progress = favorite;
        Globals globals = Globals.log.getInstance();
        if (globals != null) {
            globals.setFavorite(lesson);
        }
    }

    @JavascriptInterface
    public final void memLesson(int lessonId, int memorized) {
        Globals.log.logDebug("JavascriptInterface memLesson");
        // The memorized flag travels in the wrongCount field to setCategoryMemorized.
        Lesson lesson = new Lesson(lessonId);
        lesson.wrongCount = memorized;
        Globals globals = Globals.log.getInstance();
        if (globals != null) {
            globals.setCategoryMemorized(lesson);
        }
    }

    @JavascriptInterface
    public final void closeAdm() {
        Globals globals = Globals.log.getInstance();
        if (globals != null) {
            Log.d("StudyKit", "clodeAdm pressed");
            SharedPreferences sharedPreferences = globals.getPref();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Stores wall-clock milliseconds since the epoch; apply saves asynchronously and
            // returns no result.
            editor.putLong("ert4iuyr", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Only logs; the bridge keeps no state.
     */
    public JsBridge() {
        Globals.log.logDebug("JavascriptInterface init");
    }
}
