/*
 * Robolectric tests of the app's exchange with the fixture's server: the report the cover sends,
 * the news it brings back, the account check, and the favourite and memorized id lists kept in
 * preferences. setUp seeds the lessons, gives lesson 12 an opened count of 3, stores the unique id
 * u-7 and writes two news lines of the form id#description. openGlobals builds the lesson list and
 * waits for the account check it starts, so later calls see its stored results.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.config.AppSettings;
import app.dbinit.Globals;
import app.dbinit.PushDataTask;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
        AppFixture.seed(AppFixture.LESSONS);
        // Lesson 12's opened count shows up in the report as 12_3, while the others stay 0.
        AppFixture.seed("UPDATE category SET opened = 3 WHERE id = 12");
        AppFixture.prefs().edit().putString("UniqueID", "u-7").commit();
        // The news holds ids 2 and 5; the report is expected to keep the higher id, 5, with its
        // description.
        Files.write(fixture.news.toPath(), "2#Old news\n5#Lectii noi de geometrie\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void dailyReportSendsTheDatabaseAndTheNewerNewsShowsOnTheCover() throws Exception {
        ActivityController<ActCover> cover = Robolectric.buildActivity(ActCover.class).create();
        // this app turns the news off; the test turns it on to see the cover show it
        AppSettings.Companion.setSyncEnabled(true);
        cover.start().resume();
        // The report is sent off the main thread, so the test waits until the server has received
        // one.
        AppFixture.waitFor(() -> !fixture.server.reports.isEmpty());

        // Fields are joined by #: the unique id, then id_opened for lessons 10, 11 and 12 in
        // order, then 10 and 11.
        assertEquals("u-7#10_0,11_0,12_3#10#11", fixture.server.reports.get(0).trim());
        assertEquals("5", AppFixture.prefs().getString("lastNewsID", ""));
        assertEquals("Lectii noi de geometrie", AppFixture.prefs().getString("lastNewsDesc", ""));
        assertTrue(AppFixture.prefs().getLong("lastDatePushDataToServer", 0) > 0);

        // A second cover, built after news 5 was stored, is expected to show that description at
        // once and clear showLastNews.
        ActivityController<ActCover> again = Robolectric.buildActivity(ActCover.class).create();
        AppSettings.Companion.setSyncEnabled(true);
        again.start().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lectii noi de geometrie", String.valueOf(shadowOf(dialog).getMessage()));
        assertFalse(AppFixture.prefs().getBoolean("showLastNews", true));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets pending work from the click run before the started activity
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(ActNews.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedAccountCheckKeepsThePinAndStoresTheListsItGets() throws Exception {
        AppFixture.storePin("77-ro");
        Globals globals = openGlobals();
        // news without a description still counts, and the report still goes
        Files.write(fixture.news.toPath(), "6#\n".getBytes(StandardCharsets.UTF_8));
        // the report runs on its own thread, as the cover starts it
        Thread report = new Thread(new PushDataTask(globals));
        report.start();
        report.join();
        assertEquals("6", AppFixture.prefs().getString("lastNewsID", ""));
        // A line with no description stores an empty string, not the default '-' given here.
        assertEquals("", AppFixture.prefs().getString("lastNewsDesc", "-"));
        Globals.log.getInstance().dbAdapter.openWritableDb();
        // Both flags are cleared first so the restore below can only set them from the lists the
        // check stores.
        Globals.log.getInstance().dbAdapter.writableDb.execSQL("UPDATE category SET favorite = 0, mem_done = 0");

        // With the pin 77-ro the check is expected to answer NOLIC, yet keep the pin and store the
        // two id lists, 10 and 11.
        assertEquals("NOLIC", Globals.log.getInstance().checkServer());
        assertEquals("77-ro", AppFixture.prefs().getString(":'W[oU!|8*v)c?DH", ""));
        assertEquals("10", AppFixture.prefs().getString("*?wgNJ=8WEZ<zS1W", ""));
        assertEquals("11", AppFixture.prefs().getString("0CW=nYekO8}bkc[8", ""));
        assertFalse(Globals.log.getInstance().needsServerCheck());
        assertEquals(0, AppFixture.prefs().getInt("dbServerDbVersionID", 0));

        Globals.log.getInstance().restoreFavoritesAndMemorized();
        assertEquals(1, LessonScreenTest.column("SELECT favorite FROM category WHERE id = 10"));
        assertEquals(1, LessonScreenTest.column("SELECT mem_done FROM category WHERE id = 11"));
    }

    @Test
    public void theCoverRunsTheAccountCheckWhenDue() throws Exception {
        Robolectric.buildActivity(ActCover.class).setup();
        // The cover runs the check in the background; the test waits until a value above zero is
        // stored under that key.
        AppFixture.waitFor(() -> AppFixture.prefs().getLong("owO]N'&b}_PbujMw", 0) > 0);
        assertFalse(Globals.log.getInstance().needsServerCheck());
        InfoScreensTest.offline();
        assertFalse(Globals.log.getInstance().needsServerCheck());
    }

    @Test
    public void idListsSkipEmptyAndBadPieces() throws Exception {
        Globals globals = openGlobals();
        globals.dbAdapter.openWritableDb();
        globals.dbAdapter.writableDb.execSQL("UPDATE category SET favorite = 0, mem_done = 0");
        // Pieces are split on commas, and empty ones and the non-number x are skipped, so
        // 10,,x,12, gives 10 and 12 and ,11, gives 11.
        globals.saveFavoriteAndMemorized("10,,x,12,", ",11,");
        globals.restoreFavoritesAndMemorized();
        assertEquals(2, LessonScreenTest.column("SELECT count(*) FROM category WHERE favorite = 1"));
        assertEquals(1, LessonScreenTest.column("SELECT favorite FROM category WHERE id = 12"));
        assertEquals(1, LessonScreenTest.column("SELECT mem_done FROM category WHERE id = 11"));
        assertEquals("", AppFixture.prefs().getString("*?wgNJ=8WEZ<zS1W", ""));
    }

    /** The app's Globals as the lesson list makes it, once the account check it starts has ended. */
    static Globals openGlobals() throws Exception {
        Robolectric.buildActivity(ActSelectLesson.class).setup();
        AppFixture.waitFor(() -> AppFixture.prefs().contains("*?wgNJ=8WEZ<zS1W"));
        return Globals.log.getInstance();
    }
}
