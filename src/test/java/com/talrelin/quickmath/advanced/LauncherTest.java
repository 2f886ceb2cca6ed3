/*
 * Runs the splash screen, ActSplashScreenActivity, through its first-run paths: import of a served
 * content zip and then the cover, the offline dialog, and the retry button after an account error
 * or a zip missing from the server. Each test first stores a pin or goes offline, because the
 * account check refuses here, then builds the splash screen and waits on its progress text,
 * message or next started activity. content() builds the zip's files and is shared with
 * ContentRulesTest and InfoScreensTest, which edit copies of it.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dbinit.Globals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    static Map<String, String> content() {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("json.txt", "\ufeff{\"version\":7,\"total\":4,\"lectii\":3,\"formula\":5,\"short\":1,\"definitie\":2,"
                + "\"teorema\":3,\"prop\":4,\"desen\":1,\"algoritm\":6,\"tags\":[{\"tag\":\"Ecuație\"},{\"tag\":\"Funcții\"}]}");
        files.put("json_1.txt", "{\"subjects\":["
                + "{\"id\":1,\"name\":\"Algebra\",\"tags\":\"\",\"parent_id\":0,\"parent_lvl1\":0,\"parent_lvl2\":0,\"parent_lvl3\":0,\"content\":\"\",\"pos\":1,\"is_lesson\":0,\"free\":1,\"has_formulas\":0},"
                + "{\"id\":10,\"name\":\"Ecuații\",\"tags\":\"#Ecuație#\",\"parent_id\":1,\"parent_lvl1\":1,\"parent_lvl2\":0,\"parent_lvl3\":0,\"content\":\"<p>x=1</p>\",\"pos\":2,\"is_lesson\":1,\"free\":1,\"has_formulas\":1},"
                + "{\"id\":11,\"name\":\"Funcții\",\"tags\":\"#Funcții#\",\"parent_id\":1,\"parent_lvl1\":1,\"parent_lvl2\":0,\"parent_lvl3\":0,\"content\":\"<p>f</p>\",\"pos\":1,\"is_lesson\":1,\"free\":0,\"has_formulas\":0}]}");
        for (String name : new String[]{"math2.css", "jquery.js", "jcanvas.js", "general.js", "math2.js"}) {
            files.put(name, "/* " + name + " */");
        }
        return files;
    }

    @Test
    public void firstRunImportsTheContentAndOpensTheCover() throws Exception {
        // The account check refuses here, so the test stores the pin it would have stored.
        AppFixture.storePin("77-ro");
        // The zip is named after the stored pin, since AppFixture.serveZip writes pin.stq.
        fixture.serveZip("77-ro", content());

        ActivityController<ActSplashScreenActivity> splash = Robolectric.buildActivity(ActSplashScreenActivity.class).setup();
        // the wait before the cover leaves the main thread free to show 100 first
        AppFixture.waitFor(() -> ((TextView) splash.get().findViewById(R.id.txt_progress)).getText().toString().equals("100"));
        // When 100 is shown no next screen has started yet, so the progress display and the start
        // of the cover are separate steps.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        AppFixture.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);

        assertTrue(AppFixture.prefs().getBoolean("dbInitializedFromZip", false));
        assertEquals(7, AppFixture.prefs().getInt("dbVersion", 0));
        // The stored value equals the summary's "lectii":3.
        assertEquals(3, AppFixture.prefs().getInt("&*UYAw6sd76adklzdqw38/", 0));
        // 5 equals the summary's "formula":5.
        assertEquals(5, AppFixture.prefs().getInt("countFormuleDeMemorat", 0));
        Globals globals = Globals.log.getInstance();
        globals.dbAdapter.openReadableDb();
        Cursor categories = globals.dbAdapter.readableDb.rawQuery("SELECT id, nume, free FROM category ORDER BY id", new String[0]);
        // json_1.txt holds three categories: 1, 10 and 11.
        assertEquals(3, categories.getCount());
        categories.close();
        Cursor tags = globals.dbAdapter.readableDb.rawQuery("SELECT tag_normalized FROM tags ORDER BY id", new String[0]);
        tags.moveToFirst();
        // The first tag Ecuație is stored with its normalized form.
        assertEquals("ecuatie", tags.getString(0));
        tags.close();
        // The resource text comes back exactly as the zip held it.
        assertEquals("/* math2.js */", globals.getJsCss("math2.js"));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ActCover.class.getName(), next.getComponent().getClassName());
    }

    private static String message(ActSplashScreenActivity splash) {
        return ((TextView) splash.findViewById(R.id.txt_msg)).getText().toString();
    }

    @Test
    public void offlineShowsTheDialogWhoseOkOffersRetry() {
        InfoScreensTest.offline();
        ActSplashScreenActivity splash = Robolectric.buildActivity(ActSplashScreenActivity.class).setup().get();
        // The offline dialog is already shown when setup returns.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work the OK click posted update the views.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_init_retry).getVisibility());
        assertEquals(splash.getString(R.string.txt_init_no_internet), message(splash));
    }

    @Test
    public void theUnlicensedPinOrAPinTheServerLacksEndWithRetryWhichImportsTheZipOnceServed() throws Exception {
        // This pin ends in the account error message.
        AppFixture.storePin("0-lic-ro");
        ActSplashScreenActivity unlicensed = Robolectric.buildActivity(ActSplashScreenActivity.class).setup().get();
        AppFixture.waitFor(() -> message(unlicensed).equals(unlicensed.getString(R.string.txt_init_error_account)));
        assertEquals(View.VISIBLE, unlicensed.findViewById(R.id.btn_init_retry).getVisibility());

        // No zip is served for this pin yet, so the import fails with the general init error.
        AppFixture.storePin("404-ro");
        ActSplashScreenActivity missing = Robolectric.buildActivity(ActSplashScreenActivity.class).setup().get();
        AppFixture.waitFor(() -> message(missing).equals(missing.getString(R.string.txt_init_error)));
        assertEquals(View.VISIBLE, missing.findViewById(R.id.btn_init_retry).getVisibility());
        // The failed import leaves the flag unset.
        assertFalse(AppFixture.prefs().getBoolean("dbInitializedFromZip", false));

        // once the zip is served, retry imports it and opens the cover
        fixture.serveZip("404-ro", content());
        // Retry reuses the same activity and now finds the served zip.
        missing.findViewById(R.id.btn_init_retry).performClick();
        AppFixture.waitFor(() -> shadowOf(missing).peekNextStartedActivity() != null);
        assertEquals(ActCover.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, AppFixture.prefs().getInt("dbVersion", 0));
    }
}
