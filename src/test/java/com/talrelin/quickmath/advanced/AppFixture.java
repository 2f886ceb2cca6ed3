package com.talrelin.quickmath.advanced;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config.AppSettings;
import app.subject.Subject;
import ro.evlelor.db.Edu10DbAdapter;
import d.a.a.a.PlayStore;
import standin.StandInServer;

/**
 * What the tests share: the stand-in server on this machine, content zips made from the test's own
 * files, the preferences a refused account check would have written, and waiting for the app's
 * worker threads while the main looper runs.
 */
final class AppFixture implements AutoCloseable {
    final File zips;
    final File news;
    final StandInServer server;

    AppFixture() throws IOException {
        zips = Files.createTempDirectory("zips").toFile();
        news = File.createTempFile("news", ".txt");
        server = new StandInServer(zips, news);
        System.setProperty("standin.server", server.url());
        AppSettings.downloadUrl = server.url() + "/export/";
        AppSettings.reportUrl = server.url() + "/report";
        AppSettings.codeCheckUrl = server.url() + "/code";
        PlayStore.reset();
        // each test is a new start of the app's process: no Globals yet
        try {
            java.lang.reflect.Field instance = app.dbinit.Globals.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Four top categories, a sub-category, free and paid lessons, tags and js/css. */
    static final String[] LESSONS = {
        "INSERT INTO category (id, nume, parent_id, parent_lvl1, parent_lvl2, parent_lvl3, pos, is_lesson, free, tags, content, favorite, mem_done, has_formulas) VALUES "
            + "(1, 'Algebra', 0, 0, 0, 0, 1, 0, 1, '', '', 0, 0, 0),"
            + "(2, 'Geometrie', 0, 0, 0, 0, 2, 0, 1, '', '', 0, 0, 0),"
            + "(3, 'Analiza', 0, 0, 0, 0, 3, 0, 1, '', '', 0, 0, 0),"
            + "(4, 'Formule', 0, 0, 0, 0, 4, 0, 1, '', '', 0, 0, 0),"
            + "(5, 'Ecuatii', 1, 1, 0, 0, 1, 0, 1, '', '', 0, 0, 0),"
            + "(10, 'Gradul I', 5, 1, 5, 0, 2, 1, 1, '#Ecuație#', '<p>x+1=2</p>', 1, 0, 1),"
            + "(11, 'Gradul II', 5, 1, 5, 0, 1, 1, 0, '#Ecuație#', '<p>x*x=4</p>', 0, 1, 0),"
            + "(12, 'Vectori', 2, 2, 0, 0, 1, 1, 1, '#Vector#', '<p>v</p>', 0, 0, 0)",
        "INSERT INTO tags (tag, tag_normalized) VALUES ('Ecuație', 'ecuatie'), ('Vector', 'vector'), ('Funcție', 'functie')",
        "UPDATE jscss SET content = '/* ' || name || ' */'",
    };

    /** The settings the app's activities set, for code that runs before any of them. */
    static void appSettings() {
        AppSettings.Companion.setDatabaseName("math2.db");
        AppSettings.Companion.setDbVersion(2);
        AppSettings.Companion.setPackageNames(new String[]{"com.talrelin.quickmathadv.full"});
        AppSettings.Companion.setSubject(Subject.MATH2.code);
        AppSettings.Companion.setResources(new String[]{"math2.css", "jquery.js", "jcanvas.js", "general.js", "math2.js"});
    }

    /** Fills the app's database with the test's own rows, as if the content had been imported. */
    static void seed(String... statements) {
        appSettings();
        Edu10DbAdapter adapter = new Edu10DbAdapter(context());
        adapter.openWritableDb();
        for (String sql : statements) {
            adapter.writableDb.execSQL(sql);
        }
        adapter.close();
        prefs().edit().putBoolean("dbInitializedFromZip", true).putString(">xkzx;l094", "Done").commit();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /** The pin the account check stores when it accepts; here the check refuses, so the test does. */
    static void storePin(String pin) {
        prefs().edit().putString(":'W[oU!|8*v)c?DH", pin).putString(">xkzx;l094", "Done").commit();
    }

    /** Writes a content zip named pin.stq holding the given files. */
    void serveZip(String pin, Map<String, String> files) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(zips, pin + ".stq")))) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.close();
    }
}
