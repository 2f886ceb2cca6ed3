/*
 * Covers the settings, about, news and content-update screens, each built as a Robolectric
 * activity over the LESSONS rows and the local server that AppFixture sets up. The tests change
 * preferences or network state first, then build the screen and read its views, started Intents,
 * dialogs or WebView loads. offline() removes the active network from the shadow connectivity
 * service, so only screens built after it see no connection. The update tests go through a served
 * zip, an account check and an import, and then read the database back through
 * LessonScreenTest.column.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.categories.ui.LessonViewFragment;
import app.dbinit.Globals;
import app.resources2.IdRes;
import app.resources2.StringRes;
import ro.evlelor.activities.ActSettings;
import ro.evlelor.activities.ActUpdateVersion;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
        AppFixture.seed(AppFixture.LESSONS);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * A null active network makes the shadow connectivity service report no connection for the
     * rest of the test.
     */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) AppFixture.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheThreePreferencesThatTheOtherScreensFollow() throws Exception {
        // the cover opens the settings
        Robolectric.buildActivity(ActCover.class).setup();
        ActSettings settings = Robolectric.buildActivity(ActSettings.class).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(IdRes.settings);
        // tapping "Font size" opens its dialog, where 18 is picked
        screen.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView sizes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, sizes.getCount());
        // Picks the fourth of the five sizes; the 18 asserted below confirms it was stored.
        sizes.performItemClick(null, 3, 3);
        // Waiting for the dialog to close lets the picked value be saved before Globals reads it.
        AppFixture.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBoxPreference) screen.findPreference("pref_show_formula_without_click")).setChecked(true);
        ((CheckBoxPreference) screen.findPreference("pref_orientation_click")).setChecked(true);

        Globals globals = Globals.log.getInstance();
        assertEquals("18", globals.getFontSize());
        assertTrue(globals.isFormulaShownWithoutClick());
        ActSelectLesson select = Robolectric.buildActivity(ActSelectLesson.class).setup().get();
        // With pref_orientation_click checked, a screen built afterwards asks for sensor
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, select.getRequestedOrientation());
        ActLessonView lesson = Robolectric.buildActivity(ActLessonView.class, new Intent().putExtra("selectedCategoryID", 10L)).setup().get();
        LessonViewFragment pages = (LessonViewFragment) lesson.getSupportFragmentManager().findFragmentById(IdRes.frLessonView);
        // Waits for the second lesson page both to have a WebView and to have loaded HTML into it,
        // since both happen after setup returns.
        AppFixture.waitFor(() -> LessonScreenTest.page(pages, 1).getWebView() != null
                && shadowOf(LessonScreenTest.page(pages, 1).getWebView()).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(LessonScreenTest.page(pages, 1).getWebView()).getLastLoadDataWithBaseURL().data.contains("font-size: 18px"));
    }

    @Test
    public void aboutFillsItsLabelsAndAuthorsAndOpensSiteAndMail() {
        // Written before the screen is built, so the labels read them on creation.
        AppFixture.prefs().edit().putInt("dbVersion", 7).putString("UniqueID", "u-42").commit();
        ActAboutUs about = Robolectric.buildActivity(ActAboutUs.class).setup().get();
        assertEquals("App version: 1.0.1", text(about, IdRes.lblAppVers));
        assertEquals("Content version: 7", text(about, IdRes.lblAppDB));
        assertEquals("ID: u-42", text(about, IdRes.lblAppID));
        // The year is computed when the test runs, so the check does not depend on the date.
        assertEquals("© " + Calendar.getInstance().get(Calendar.YEAR), text(about, IdRes.lblCopyright));
        int shown = 0;
        for (int id : new int[]{R.id.txtAuthor1, R.id.txtAuthor2, R.id.txtAuthor3, R.id.txtAuthorC1, R.id.txtAuthorC2}) {
            shown += about.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // All five author views are visible.
        assertEquals(5, shown);

        about.findViewById(IdRes.imgWeb).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(IdRes.imgMail).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals("Feedback QuickMath", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void newsLoadsTheNewsAddressWithTheScreenWidthOnlineAndSaysOfflineOtherwise() throws Exception {
        ActNews news = Robolectric.buildActivity(ActNews.class).setup().get();
        // The URL is loaded only after setup, so the test waits for it.
        AppFixture.waitFor(() -> shadowOf((WebView) news.findViewById(IdRes.wvContent)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) news.findViewById(IdRes.wvContent)).getLastLoadedUrl();
        // The expected address ends with the screen width in pixels as the display parameter.
        assertEquals("https://ws7.lessons.example/v6/news.php?os=android&app=math2&display="
                + news.getResources().getDisplayMetrics().widthPixels, url);
        // a link on the page opens outside, and the page stays
        WebView page = news.findViewById(IdRes.wvContent);
        // Returning true means the WebView does not follow the link itself; the VIEW Intent is
        // then found on the application's shadow, not the activity's.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ws7.lessons.example/a"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(news.getApplication()).getNextStartedActivity().getAction());

        offline();
        ActNews offline = Robolectric.buildActivity(ActNews.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(IdRes.relNoInternet).getVisibility());
        assertEquals(View.GONE, offline.findViewById(IdRes.webContainer).getVisibility());
    }

    @Test
    public void updateDownloadsTheNewerContentAndKeepsFavouritesAndMemorized() throws Exception {
        AppFixture.storePin("78-ro");
        Map<String, String> content = LauncherTest.content();
        content.put("json.txt", content.get("json.txt").replace("\"version\":7", "\"version\":9"));
        fixture.serveZip("78-ro", content);
        // A local dbVersion of 2 against a server version of 9 is what makes the screen offer the
        // update.
        AppFixture.prefs().edit().putInt("dbVersion", 2).putInt("dbServerDbVersionID", 9).commit();

        ActUpdateVersion update = Robolectric.buildActivity(ActUpdateVersion.class).setup().get();
        // the account check the screen starts has ended
        AppFixture.waitFor(() -> AppFixture.prefs().contains("*?wgNJ=8WEZ<zS1W"));
        // The update button and the version 9 message appear only after the account check ends.
        assertEquals(View.VISIBLE, update.findViewById(IdRes.btnUpdate).getVisibility());
        assertTrue(text(update, IdRes.txtMessage).contains("9"));

        update.findViewById(IdRes.btnUpdate).performClick();
        // The content version label showing 9 marks the end of the import started by the button.
        AppFixture.waitFor(() -> text(update, IdRes.txtContentVersion).contains("9"));
        // lesson 10 was a favourite and 11 memorized before the update, and still are
        assertEquals(1, LessonScreenTest.column("SELECT favorite FROM category WHERE id = 10"));
        assertEquals(1, LessonScreenTest.column("SELECT mem_done FROM category WHERE id = 11"));
        // Lesson 12 is not in the new content, so the update removes it.
        assertEquals(0, LessonScreenTest.column("SELECT count(*) FROM category WHERE id = 12"));
        assertEquals(View.GONE, update.findViewById(IdRes.btnUpdate).getVisibility());
    }

    @Test
    public void checkWhenUpToDateSaysSoAndOfflineShowsTheInternetDialog() throws Exception {
        // No pin and no newer server version are stored here, so the check finds the content up to
        // date.
        ActUpdateVersion update = Robolectric.buildActivity(ActUpdateVersion.class).setup().get();
        update.findViewById(IdRes.btnCheck).performClick();
        AppFixture.waitFor(() -> update.findViewById(IdRes.txtMessage).getVisibility() == View.VISIBLE);
        assertEquals(update.getString(StringRes.txt_content_updated), text(update, IdRes.txtMessage));

        offline();
        ActUpdateVersion offline = Robolectric.buildActivity(ActUpdateVersion.class).setup().get();
        offline.findViewById(IdRes.btnCheck).performClick();
        // The dialog appears during the click itself, so no wait is needed before reading it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offline.getString(StringRes.dialog_content_internet), shadowOf(dialog).getMessage().toString());
    }
}
