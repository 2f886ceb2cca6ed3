/*
 * Checks the content import rules by calling app.dbinit directly rather than through screens:
 * JsonCategoriesParser on summary and category JSON, DbInitializer writing category rows and
 * importing zips, and Globals text normalization. setUp seeds an empty database, opens Globals
 * through SyncTest.openGlobals, and builds a DbInitializer whose listener only counts onInitError
 * calls. names() reads the category table back as one comma-joined id:name:favorite string ordered
 * by id, which the tests compare against.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dbinit.DbInitializer;
import app.dbinit.Globals;
import app.dbinit.JsonCategoriesParser;
import app.dbinit.LessonSummary;

@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    private AppFixture fixture;
    private DbInitializer initializer;
    /**
     * Counts onInitError calls for the current test only, since each test has its own instance
     * starting at 0.
     */
    private int initErrors;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
        AppFixture.seed();
        initializer = new DbInitializer(SyncTest.openGlobals().getActivityHost(), new app.listeners.ProgressListener() {
            @Override public void onInitError() { initErrors++; }
            @Override public void onProgress(float f) { }
            @Override public void onFinish() { }
        });
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private static String names() {
        Globals globals = Globals.log.getInstance();
        globals.dbAdapter.openReadableDb();
        // group_concat gives one string for the whole table; on an empty table it yields null.
        Cursor cursor = globals.dbAdapter.readableDb.rawQuery("SELECT group_concat(id || ':' || nume || ':' || favorite) FROM (SELECT * FROM category ORDER BY id)", new String[0]);
        cursor.moveToFirst();
        String names = cursor.getString(0);
        cursor.close();
        return names;
    }

    private static String entry(long id, String name, String extra) {
        // Builds one category object with every field except pos and has_formulas, which the
        // caller passes in extra starting with a comma, so single entries can lack either field.
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"tags\":\"\",\"parent_id\":0,\"parent_lvl1\":0,\"parent_lvl2\":0,"
                + "\"parent_lvl3\":0,\"content\":\"\",\"is_lesson\":0,\"free\":1" + extra + "}";
    }

    @Test
    public void parserReadsGoodJsonSkipsBadEntriesAndRefusesPartialSummaries() {
        LessonSummary summary = new JsonCategoriesParser(LauncherTest.content().get("json.txt").substring(1)).parseInitResponse();
        assertEquals(Integer.valueOf(7), summary.version);
        assertEquals(Integer.valueOf(4), summary.totalCount);
        // algorithmsCount 6 comes from the summary's "algoritm":6.
        assertEquals(6, summary.algorithmsCount);
        assertEquals("[Ecuație, Funcții]", summary.tags.toString());

        // A summary with only version and tags yields null, while text that is not JSON at all
        // yields a summary with a null version and no tags.
        assertNull(new JsonCategoriesParser("{\"version\":7,\"tags\":[]}").parseInitResponse());
        LessonSummary unparsable = new JsonCategoriesParser("{not json").parseInitResponse();
        assertNull(unparsable.version);
        assertEquals(0, unparsable.tags.size());

        String subjects = "{\"subjects\":[" + entry(1, "Fara pos", ",\"has_formulas\":0") + ","
                + entry(2, "Fara formule", ",\"pos\":1") + "," + entry(3, "Buna", ",\"pos\":2,\"has_formulas\":1") + "]}";
        // Entry 1 lacks pos and entry 2 lacks has_formulas, so only entry 3 is kept.
        LessonSummary categories = new JsonCategoriesParser(subjects).parseCategories();
        assertEquals(1, categories.categories.size());
        assertEquals(3L, categories.categories.get(0).id);
        assertEquals(1, categories.categories.get(0).correctCount);
        assertEquals(0, new JsonCategoriesParser("[]").parseCategories().categories.size());
    }

    @Test
    public void categoriesAreInsertedThenUpdatedKeepingTheUsersFlags() throws Exception {
        File folder = Files.createTempDirectory("json").toFile();
        Files.write(new File(folder, "json_1.txt").toPath(), ("{\"subjects\":[" + entry(1, "Unu", ",\"pos\":1,\"has_formulas\":0") + "]}").getBytes(StandardCharsets.UTF_8));
        initializer.parseCategories(folder.getPath(), "json_1.txt");
        assertEquals("1:Unu:0", names());

        // Stands in for a user marking the row as a favourite between two imports.
        Globals.log.getInstance().dbAdapter.writableDb.execSQL("UPDATE category SET favorite = 1");
        Files.write(new File(folder, "json_1.txt").toPath(), ("{\"subjects\":[" + entry(1, "Unu nou", ",\"pos\":1,\"has_formulas\":0") + ","
                + entry(2, "Doi", ",\"pos\":2,\"has_formulas\":0") + "]}").getBytes(StandardCharsets.UTF_8));
        initializer.parseCategories(folder.getPath(), "json_1.txt");
        // The second parse renames row 1 while keeping its favorite 1, and inserts row 2 with
        // favorite 0.
        assertEquals("1:Unu nou:1,2:Doi:0", names());
    }

    @Test
    public void zipEntriesOutsideTheUnzipFolderAreSkippedAndAZipLackingItsSummaryIsAnError() throws Exception {
        Map<String, String> files = new LinkedHashMap<>(LauncherTest.content());
        // An entry named "../json_2.txt" would be written outside the unzip folder; id 99 missing
        // from names() below shows it was skipped.
        files.put("../json_2.txt", "{\"subjects\":[" + entry(99, "Afara", ",\"pos\":1,\"has_formulas\":0") + "]}");
        fixture.serveZip("content", files);
        initializer.initDatabase(new File(fixture.zips, "content.stq").getPath());
        // Only the three categories of the shared json_1.txt were imported.
        assertEquals("1:Algebra:0,10:Ecuații:0,11:Funcții:0", names());
        assertEquals(7, AppFixture.prefs().getInt("dbVersion", 0));

        files.remove("json.txt");
        fixture.serveZip("nosummary", files);
        // The flag is removed so the failed import can be seen not to set it again.
        AppFixture.prefs().edit().remove("dbInitializedFromZip").commit();
        initializer.initDatabase(new File(fixture.zips, "nosummary.stq").getPath());
        assertEquals(1, initErrors);
        assertFalse(AppFixture.prefs().getBoolean("dbInitializedFromZip", false));
        // The zip without json.txt counts one init error and leaves dbVersion at 7 from the first
        // import.
        assertEquals(7, AppFixture.prefs().getInt("dbVersion", 0));
    }

    @Test
    public void tagsAreMatchedWithoutCaseAccentsOrOuterSpaces() {
        // Lowercases, strips diacritics and trims outer spaces and tabs while keeping the inner
        // space.
        assertEquals("stefan ala", Globals.log.normalizeText("  Ștefan ĂLA \t"));
        assertEquals("ecuatie", Globals.log.normalizeText("ECUAȚIE"));
    }
}
