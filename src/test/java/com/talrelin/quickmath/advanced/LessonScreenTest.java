/*
 * Robolectric tests that drive the lesson screen as a user would. Each test seeds the lesson rows
 * through a new AppFixture, builds the lesson list so the app's Globals exist, then opens
 * ActLessonView with a category id and a tab index in its intent. Pages of the lesson pager are
 * reached through page(), and results are checked on views and by reading category columns back
 * with column(), which SyncTest and UpgradeTest also use. Page content arrives asynchronously, so
 * page checks run inside AppFixture.waitFor, and delayed main-thread work is advanced through the
 * looper shadow.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.lesson.JsBridge;
import app.categories.ui.LessonViewFragment;
import app.dbinit.Globals;
import app.dbinit.LessonWebViewClient;
import app.lesson.Lesson;
import app.resources2.IdRes;
import d.b.b.a.h.a.se;

@RunWith(RobolectricTestRunner.class)
public class LessonScreenTest {
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
        // The seeded rows give the categories these tests use: 10 titled Gradul I, 11 titled
        // Gradul II and paid, and 12 tagged Vector under Geometrie.
        AppFixture.seed(AppFixture.LESSONS);
        // the lesson screen is opened from the lesson list, which has made the app's Globals
        Robolectric.buildActivity(ActSelectLesson.class).setup();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Runs sql on the Globals readable database and returns the int in the first column of the
     * first row, so the query must match a row. A boolean expression works too: SQLite gives
     * rewarded > 0 as 0 or 1. The cursor is closed before returning.
     */
    static int column(String sql) {
        Globals globals = Globals.log.getInstance();
        globals.dbAdapter.openReadableDb();
        Cursor cursor = globals.dbAdapter.readableDb.rawQuery(sql, new String[0]);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    /**
     * Asks the pager's adapter for the page fragment at position; tests call it again inside each
     * waitFor, so every check sees the page as it is at that moment.
     */
    static LessonViewFragment.LessonListFragment page(LessonViewFragment lessons, int position) {
        return lessons.getPagerAdapter().instantiateItem(lessons.getViewPager(), position);
    }

    @Test
    public void showsFreeContentOrThePaidLayoutPagesAndMarksLessons() throws Exception {
        ActLessonView screen = Robolectric.buildActivity(ActLessonView.class,
                new Intent().putExtra("selectedCategoryID", 10L).putExtra("selectedTabIndex", 0)).setup().get();
        LessonViewFragment lessons = (LessonViewFragment) screen.getSupportFragmentManager().findFragmentById(IdRes.frLessonView);
        assertEquals("Gradul I", screen.getSupportActionBar().getTitle());
        // the lessons of the same parent, by pos, opened at the chosen one
        assertEquals(2, lessons.getCategoryList().size());
        assertEquals(11L, lessons.getCategoryList().get(0).id);
        // The list holds lessons 11 and 10 in that order, so opening lesson 10 puts the pager at
        // position 1.
        assertEquals(1, lessons.getViewPager().getCurrentItem());

        // The WebView and its HTML arrive after setup, so the test waits until page 1 has a
        // WebView whose shadow has recorded a loadDataWithBaseURL call.
        AppFixture.waitFor(() -> page(lessons, 1).getWebView() != null
                && shadowOf(page(lessons, 1).getWebView()).getLastLoadDataWithBaseURL() != null);
        WebView web = page(lessons, 1).getWebView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>x+1=2</p>"));
        assertTrue(html.contains("/* math2.js */"));
        // Any $$$name$$$ marker left in the HTML would mean that placeholder was not replaced; the
        // lesson, stylesheet and font size markers are checked.
        assertFalse(html.contains("$$$lesson$$$") || html.contains("$$$math2.css$$$") || html.contains("$$$fontSize$$$"));
        assertEquals(View.VISIBLE, web.getVisibility());

        lessons.getViewPager().setCurrentItem(0);
        // Page 0 is lesson 11, which is paid, so the test waits for its paid layout to show rather
        // than a WebView.
        AppFixture.waitFor(() -> page(lessons, 0).getView().findViewById(IdRes.lyPaidContent).getVisibility() == View.VISIBLE);
        View paid = page(lessons, 0).getView();
        assertTrue(((TextView) paid.findViewById(IdRes.txtMsgBuy)).getText().toString().contains("Gradul II"));
        assertEquals("Gradul II", screen.getSupportActionBar().getTitle());
        assertEquals(1, column("SELECT opened FROM category WHERE id = 11"));

        // The bridge methods are called directly with a category id and a flag of 1; the test
        // expects each to write its own column for that id.
        new JsBridge().favLesson(11, 1);
        new JsBridge().memLesson(10, 1);
        assertEquals(1, column("SELECT favorite FROM category WHERE id = 11"));
        assertEquals(1, column("SELECT mem_done FROM category WHERE id = 10"));

        // the promo buttons come after the delay; "buy" opens the upgrade screen, "ads" the ads dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The idleFor above runs seven seconds of main looper time at once, with no real waiting,
        // so the buttons' delay has passed.
        assertEquals(View.VISIBLE, paid.findViewById(IdRes.btnGotoAds).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(IdRes.btnGotoBuy).getVisibility());
        paid.findViewById(IdRes.btnGotoBuy).performClick();
        assertEquals(ro.evlelor.activities.ActUpgrade.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        paid.findViewById(IdRes.btnGotoAds).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(screen.getString(app.resources2.StringRes.dialog_content_ads), shadowOf(dialog).getMessage().toString());
        InfoScreensTest.offline();
        paid.findViewById(IdRes.btnGotoAds).performClick();
        assertEquals(screen.getString(app.resources2.StringRes.dialog_content_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aWatchedRewardedAdShowsThePaidLessonUnlockedInTheListAndLoadsTheNextAd() throws Exception {
        // the ads stand-in never fills; the test fills the screen's first load and the one after
        se.fillNext();
        ActLessonView screen = Robolectric.buildActivity(ActLessonView.class,
                new Intent().putExtra("selectedCategoryID", 11L).putExtra("selectedTabIndex", 0)).setup().get();
        LessonViewFragment lessons = (LessonViewFragment) screen.getSupportFragmentManager().findFragmentById(IdRes.frLessonView);
        AppFixture.waitFor(() -> page(lessons, 0).getView() != null);
        se.fillNext();
        // The click is expected to mark lesson 11 rewarded; column reads rewarded > 0, so any
        // positive stored value compares equal to 1.
        page(lessons, 0).getView().findViewById(IdRes.btnGotoAds).performClick();
        assertEquals(1, column("SELECT rewarded > 0 FROM category WHERE id = 11"));
        assertTrue(((se) screen.getRewardedAd()).a());

        ActSelectLesson select = Robolectric.buildActivity(ActSelectLesson.class,
                new Intent().putExtra("selectedTabIndex", 0)).setup().get();
        AppFixture.waitFor(() -> select.findViewById(IdRes.list_categories) != null);
        ListView list = select.findViewById(IdRes.list_categories);
        list.performItemClick(null, 0, 0);
        // getView(1, null, list) builds a new row from the adapter's current data rather than a
        // recycled one; row 1 should be Gradul II drawn in black, as an unlocked lesson is.
        TextView paid = list.getAdapter().getView(1, null, list).findViewById(IdRes.txtName);
        assertEquals("Gradul II", paid.getText().toString());
        assertEquals(select.getColor(app.resources2.ColorIds.black), paid.getCurrentTextColor());
    }

    @Test
    public void formulaToggleSwitchesTheLessonsFormulas() throws Exception {
        ActLessonView screen = Robolectric.buildActivity(ActLessonView.class,
                new Intent().putExtra("selectedCategoryID", 10L).putExtra("selectedTabIndex", 0)).setup().get();
        LessonViewFragment lessons = (LessonViewFragment) screen.getSupportFragmentManager().findFragmentById(IdRes.frLessonView);
        AppFixture.waitFor(() -> page(lessons, 1).getWebView() != null);
        shadowOf(screen).clickMenuItem(IdRes.ID_ACTION_TOGGLE_FORMULA);
        // The toggle is expected to reach the open page's WebView as a javascript: URL, which the
        // shadow records as the last loaded URL.
        assertEquals("javascript: showFormulas(true);", shadowOf(page(lessons, 1).getWebView()).getLastLoadedUrl());
        assertTrue(page(lessons, 1).getCategory().completed);
    }

    @Test
    public void favouritesAndTagListsAndColours() throws Exception {
        ActLessonView favourites = Robolectric.buildActivity(ActLessonView.class,
                new Intent().putExtra("selectedCategoryID", 10L).putExtra("selectedTabIndex", -2)).setup().get();
        LessonViewFragment favouriteLessons = (LessonViewFragment) favourites.getSupportFragmentManager().findFragmentById(IdRes.frLessonView);
        // Tab index -2 is expected to narrow the list to favourite lessons, of which the seeded
        // rows hold one.
        assertEquals(1, favouriteLessons.getCategoryList().size());

        ActLessonView tagged = Robolectric.buildActivity(ActLessonView.class,
                new Intent().putExtra("selectedCategoryID", 12L).putExtra("selectedTabIndex", -3).putExtra("selectedTag", "Vector")).setup().get();
        LessonViewFragment taggedLessons = (LessonViewFragment) tagged.getSupportFragmentManager().findFragmentById(IdRes.frLessonView);
        // Tab index -3 with selectedTag lists only lessons carrying that tag, so Vector gives
        // lesson 12 alone.
        assertEquals(1, taggedLessons.getCategoryList().size());
        assertEquals(12L, taggedLessons.getCategoryList().get(0).id);
        // at -3 the colours come from the lesson's first parent: Geometrie, the second category
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(tagged.getColor(app.resources2.ColorIds.cat2_pdone), hsv);
        // The status bar is expected to be the category colour darkened by scaling its HSV value
        // by 0.8: a value of 1.0 becomes 0.8 while hue and saturation stay.
        hsv[2] *= 0.8f;
        assertEquals(android.graphics.Color.HSVToColor(hsv), tagged.getWindow().getStatusBarColor());
    }

    @Test
    public void linksDialOpenOutsideOrLoadInPlace() {
        ActLessonView screen = Robolectric.buildActivity(ActLessonView.class).setup().get();
        WebView web = new WebView(screen);
        LessonWebViewClient client = new LessonWebViewClient(screen, new android.widget.ProgressBar(screen), new Lesson(1), 0, 0, true);
        // All three URLs make shouldOverrideUrlLoading return true, so the WebView never loads
        // them on its own: tel goes to the dialer and https to ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0700"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen.getApplication()).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/a"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen.getApplication()).getNextStartedActivity().getAction());
        // An asset URL stays inside the app: the client loads it into the same WebView, which the
        // shadow records as its last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/b.html"));
        assertEquals("file:///android_asset/b.html", shadowOf(web).getLastLoadedUrl());
    }
}
