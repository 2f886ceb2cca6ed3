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
