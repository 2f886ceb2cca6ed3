package app.billing2;

import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.dbinit.Globals;
import app.lesson.Lesson;

public final class JsBridge {

    @JavascriptInterface
    public final void favLesson(int lessonId, int favorite) {
        Globals.Companion.log("JavascriptInterface favLesson");
        // The favorite flag travels in the progress field to setFavoriteLesson.
        Lesson lesson = new Lesson(lessonId);
        lesson.setProgress(favorite);
        Globals globals = Globals.Companion.getInstance();
        if (globals != null) {
            globals.setFavoriteLesson(lesson);
        }
    }

    @JavascriptInterface
    public final void memLesson(int lessonId, int memorized) {
        Globals.Companion.log("JavascriptInterface memLesson");
        // The memorized flag travels in the wrongAgain field to setMemorizedLesson.
        Lesson lesson = new Lesson(lessonId);
        lesson.setWrongAgain(memorized);
        Globals globals = Globals.Companion.getInstance();
        if (globals != null) {
            globals.setMemorizedLesson(lesson);
        }
    }

    /**
     * Stores the current time in milliseconds under this preference key. apply() writes
     * asynchronously. Without Globals, nothing is stored.
     */
    @JavascriptInterface
    public final void closeAdm() {
        Globals globals = Globals.Companion.getInstance();
        if (globals != null) {
            Log.d("StudyKit", "clodeAdm pressed");
            SharedPreferences sharedPreferences = globals.getPref();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("ert4iuyr", System.currentTimeMillis());
            editor.apply();
        }
    }

    public JsBridge() {
        Globals.Companion.log("JavascriptInterface init");
    }
}
