/*
 * Drives the app's browsing screens under Robolectric against the eight category rows of
 * AppFixture.LESSONS: the cover's four category cards, the child list of ActSelectLesson, the
 * favourites of ActImportant and tag search in ActSearch. Each test builds an activity, polls with
 * AppFixture.waitFor until the app's worker threads have filled the views, then checks the shown
 * texts and the Intent that each click starts. A new AppFixture must exist before seed runs,
 * because its constructor clears Globals and points AppSettings at the local server, and tearDown
 * closes that server after each test.
 */
package com.talrelin.quickmath.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.resources2.IdRes;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own fixture, temp
     * folders and server.
     */
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
        // Every test starts from the same rows: ids 1 to 5 are categories, and 10, 11 and 12 are
        // lessons, with 10 free and a favourite and 11 paid and memorized.
        AppFixture.seed(AppFixture.LESSONS);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
     * holds no view with that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void coverShowsTheFourTopCategoriesWithTheirCountsAndOpensTheirScreens() throws Exception {
        ActivityController<ActCover> controller = Robolectric.buildActivity(ActCover.class).setup();
        ActCover cover = controller.get();
        // The card's name view is inflated only once its fragment has attached and its data has
        // loaded off the main thread, so it is null before then.
        AppFixture.waitFor(() -> cover.findViewById(IdRes.frTab1).findViewById(IdRes.txtCatName) != null);

        View first = cover.findViewById(IdRes.frTab1);
        assertEquals("Algebra", text(first, IdRes.txtCatName));
        // The expected counts follow from LESSONS: lessons 10 and 11 have parent_lvl1 1 (Algebra),
        // 11 alone has mem_done 1 and 10 alone has favorite 1, giving 2, 1 and 1.
        assertEquals("2", text(first, IdRes.txtCatTot));
        assertEquals("1", text(first, IdRes.txtCatMem));
        assertEquals("1", text(first, IdRes.txtCatFav));
        assertTrue(text(first, IdRes.txtCatShort).contains("Gradul I"));
        assertEquals("Formule", text(cover.findViewById(IdRes.frTab4), IdRes.txtCatName));

        cover.findViewById(IdRes.frTab2).performClick();
        Intent tab = shadowOf(cover).getNextStartedActivity();
        assertEquals(ActSelectLesson.class.getName(), tab.getComponent().getClassName());
        // frTab2 is the second card, so the extra is the zero-based index 1.
        assertEquals(1, tab.getIntExtra("selectedTabIndex", 0));
        cover.findViewById(IdRes.btnFav).performClick();
        assertEquals(ActImportant.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        cover.findViewById(IdRes.btnSearch).performClick();
        assertEquals(ActSearch.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());

        // another resume keeps one card a tab, and a card the system recreates shows its category
        controller.pause().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Four fragments after a second resume show that resuming adds no further card to any of
        // the four tabs.
        assertEquals(4, cover.getSupportFragmentManager().getFragments().size());
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state);
        // The restored activity is only created and started, so the card text checked next comes
        // from the saved state and not from a resume.
        ActCover restored = Robolectric.buildActivity(ActCover.class).create(state).start().get();
        assertEquals("Algebra", text(restored.findViewById(IdRes.frTab1), IdRes.txtCatName));
    }

    /** The rows a list shows, as their first text. */
    static String rows(ListView list) {
        // Calls getView with a null convertView at every position, so each row is freshly built,
        // and ends each name with ';': "Ecuatii;" means exactly one row.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, IdRes.txtName)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void browsingListsChildrenByPosGoesDownAndUpAndOpensALesson() throws Exception {
        ActivityController<ActSelectLesson> controller = Robolectric.buildActivity(ActSelectLesson.class,
                new Intent().putExtra("selectedTabIndex", 0)).setup();
        ActSelectLesson select = controller.get();
        AppFixture.waitFor(() -> select.findViewById(IdRes.list_categories) != null);
        assertEquals("Algebra", select.getSupportActionBar().getTitle());
        ListView list = select.findViewById(IdRes.list_categories);
        // Algebra (id 1) has a single child in LESSONS, Ecuatii (id 5).
        assertEquals("Ecuatii;", rows(list));
        assertEquals("2", text(list.getAdapter().getView(0, null, list), IdRes.txtCount));

        list.performItemClick(null, 0, 0);
        // The "[..]" row leads back up; Gradul II (pos 1) comes before Gradul I (pos 2) although
        // its id is larger, so children are ordered by pos.
        assertEquals("[..];Gradul II;Gradul I;", rows(list));
        // the paid lesson is grey, the free one black
        View paid = list.getAdapter().getView(1, null, list);
        // Row 1 is Gradul II, whose free column is 0.
        assertEquals(select.getColor(app.resources2.ColorIds.grey_paid), ((TextView) paid.findViewById(IdRes.txtName)).getCurrentTextColor());
        View free = list.getAdapter().getView(2, null, list);
        // Row 2 is Gradul I, the one lesson with favorite 1.
        assertEquals(View.VISIBLE, free.findViewById(IdRes.imgFav).getVisibility());

        list.performItemClick(null, 2, 0);
        Intent lesson = shadowOf(select).getNextStartedActivity();
        assertEquals(ActLessonView.class.getName(), lesson.getComponent().getClassName());
        // Position 2 is Gradul I, so the lesson screen receives its id 10.
        assertEquals(10L, lesson.getLongExtra("selectedCategoryID", 0));
        assertEquals(0, lesson.getIntExtra("selectedTabIndex", -9));

        // Position 0 is the "[..]" row, which goes back to Algebra's children.
        list.performItemClick(null, 0, 0);
        assertEquals("Ecuatii;", rows(list));

        shadowOf(select).clickMenuItem(IdRes.ID_ACTION_UPGRADE);
        assertEquals(ro.evlelor.activities.ActUpgrade.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        shadowOf(select).clickMenuItem(IdRes.ID_ACTION_SETTINGS);
        assertEquals(ro.evlelor.activities.ActSettings.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, shadowOf(select).getOptionsMenu().findItem(IdRes.ID_ACTION_NEWS).isVisible());

        // a recreated screen lists the same children
        controller.recreate();
        AppFixture.waitFor(() -> controller.get().findViewById(IdRes.list_categories) != null);
        assertEquals("Ecuatii;", rows(controller.get().findViewById(IdRes.list_categories)));
    }

    @Test
    public void favouritesListEveryFavouriteWithItsParentsOrSayThereIsNone() throws Exception {
        ActImportant important = Robolectric.buildActivity(ActImportant.class).setup().get();
        AppFixture.waitFor(() -> important.findViewById(IdRes.list_categories) != null);
        ListView list = important.findViewById(IdRes.list_categories);
        assertEquals("Gradul I;", rows(list));
        // The subtitle joins the names of parent_lvl1 1 and parent_lvl2 5 of lesson 10.
        assertEquals("Algebra » Ecuatii", text(list.getAdapter().getView(0, null, list), IdRes.txtSubTitle));
        assertEquals(View.GONE, important.findViewById(IdRes.txtNoCategories).getVisibility());
        list.performItemClick(null, 0, 0);
        Intent lesson = shadowOf(important).getNextStartedActivity();
        assertEquals(10L, lesson.getLongExtra("selectedCategoryID", 0));
        // Favourites open a lesson with tab index -2, search with -3, and browsing with the tab
        // index it received.
        assertEquals(-2, lesson.getIntExtra("selectedTabIndex", 0));

        // seed runs against the same database, so clearing every favorite here makes the freshly
        // built screen find none.
        AppFixture.seed("UPDATE category SET favorite = 0");
        ActImportant none = Robolectric.buildActivity(ActImportant.class).setup().get();
        AppFixture.waitFor(() -> none.findViewById(IdRes.txtNoCategories) != null);
        assertEquals(View.VISIBLE, none.findViewById(IdRes.txtNoCategories).getVisibility());
    }

    @Test
    public void searchMatchesTagsIgnoringAccentsAndListsTheLessonsOfThePickedTag() throws Exception {
        ActSearch search = Robolectric.buildActivity(ActSearch.class).setup().get();
        AppFixture.waitFor(() -> search.findViewById(IdRes.lstSearchTagsResult) != null);
        // "ECUA" matches only tag_normalized 'ecuatie'; 'vector' and 'functie' do not, so matching
        // ignores case and accents.
        search.onQueryTextChange("ECUA");
        ListView tags = search.findViewById(IdRes.lstSearchTagsResult);
        assertEquals(1, tags.getAdapter().getCount());
        assertEquals("Ecuație", tags.getAdapter().getItem(0));

        tags.performItemClick(null, 0, 0);
        AppFixture.waitFor(() -> search.findViewById(IdRes.list_categories) != null);
        assertEquals("Căutare după: Ecuație", search.getSupportActionBar().getTitle());
        ListView lessons = search.findViewById(IdRes.list_categories);
        // Lessons 10 and 11 both carry the tag #Ecuație#; 12 does not.
        assertEquals(2, lessons.getAdapter().getCount());
        lessons.performItemClick(null, 0, 0);
        Intent lesson = shadowOf(search).getNextStartedActivity();
        assertEquals(ActLessonView.class.getName(), lesson.getComponent().getClassName());
        assertEquals("Ecuație", lesson.getStringExtra("selectedTag"));
        assertEquals(-3, lesson.getIntExtra("selectedTabIndex", 0));

        // the app builds the field expanded, where its close button only clears the text; as
        // iconified by default, an empty field's close asks the close listener
        search.getSearchView().setIconifiedByDefault(true);
        search.getSearchView().setIconified(true);
        // The close listener clears the tag results, leaving zero rows.
        assertEquals(0, tags.getAdapter().getCount());
    }
}
