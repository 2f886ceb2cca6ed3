/*
 * Shows database tags matching a search query and, when one is picked, opens the matching
 * categories. The tag list and the categories frame take turns being visible. onViewCreated finds
 * both views and hides them; activateSearch and onQueryChanged show the list; a tag click shows
 * the frame and adds a CategorySelectFragment for that tag. Lesson clicks from that child fragment
 * are counted and passed on to the search handler. Create instances through newInstance, because
 * later code uses its two fields without null checks.
 */
package app.categories.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;


import kotlin.jvm.internal.DefaultConstructorMarker;

import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.listeners.HostProvider;
import app.listeners.CategoryListListener;
import app.dbinit.Globals;
import app.lesson.Lesson;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import ro.evlelor.activities.ActSearch;
import ro.evlelor.db.Edu10DbAdapter;

public final class CategorySearchFragment extends Fragment {
    /**
     * Takes an ignored null marker; newInstance is the only shown way to set the provider and
     * listener.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Only cleared here; nothing shown fills it.
     */
    public HashMap viewCache;
    /**
     * Both views stay null until onViewCreated, which is why every use checks for null first.
     */
    public ListView tagListView;
    public FrameLayout categoriesFrame;
    /**
     * Stays empty until a tag is clicked, and falls back to "" when the adapter or its item is
     * null.
     */
    public String selectedTag = "";
    /**
     * Replaced by a new adapter on every showTagResults call, in both branches.
     */
    public ArrayAdapter<String> tagAdapter;
    /**
     * Each use casts this to ActSearch.CategorySearchHandler, so any other implementation throws
     * ClassCastException.
     */
    public ActSearch.CategorySearchFragmentListener searchListener;
    /**
     * Supplies the context for the non-blank adapter and is handed on to each
     * CategorySelectFragment.
     */
    public HostProvider activityProvider;
    /**
     * The same instance is given to every child fragment, and it only logs page selections.
     */
    public final PageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * Passed to each CategorySelectFragment; a clicked lesson is counted and then forwarded to the
     * handler's onLessonSelected.
     */
    public final CategoryListListener lessonSelectListener =
            new CategoryListListener() {
                @Override
                public void onLessonClicked(Lesson lesson) {
                    Globals.log.logDebug("CategorySearchFragment lessonSelectListener onItemClick: ", lesson.title);
                    // Increments the open counter for this lesson id, but only when a Globals
                    // instance exists.
                    Globals globals = Globals.log.getInstance();
                    if (globals != null) {
                        globals.incrementCategoryOpened(lesson.id);
                    }
                    Globals currentGlobals = Globals.log.getInstance();
                    if (currentGlobals != null) {
                        // Only logs; the lesson is forwarded whatever this flag says.
                        if (currentGlobals.isOrientationClickEnabled()) {
                            Globals.log.logDebug("CategorySearchFragment lessonSelectListener onItemClick landscape");
                        }
                    }

                    ((ActSearch.CategorySearchHandler) CategorySearchFragment.getSearchListener(CategorySearchFragment.this))
                            .onLessonSelected(lesson);
                }

                @Override
                public void onTitleChanged(String name) {
                }
            };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Globals.log.logDebug("CategorySearchFragment onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(LayoutIds.fragment_categories_search, viewGroup, false);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
        }

        /**
         * Sets the fields directly instead of through an arguments Bundle.
         */
        public final CategorySearchFragment newInstance(HostProvider provider, ActSearch.CategorySearchFragmentListener listener) {
            CategorySearchFragment fragment = new CategorySearchFragment();
            fragment.activityProvider = provider;
            fragment.searchListener = listener;
            return fragment;
        }
    }

    /**
     * Always shows the tag list and hides the frame first. When the query is not blank, it loads
     * matching tags from the database; otherwise it shows an empty list.
     */
    public final void showTagResults(String query)
    {
        // Assigned in each non-blank branch; it is empty when Globals, the adapter or the database
        // is missing.
        ArrayList<String> tags;
        Cursor tagsCursor = null;
        ListView listView = tagListView;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        FrameLayout layout = categoriesFrame;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        // A query of "" or only spaces counts as blank and gives an empty adapter without touching
        // the database.
        if ( !kotlin.text.StringsKt.isBlank(query) )
        {
            Globals gl = Globals.log.getInstance();
            if (gl != null) {
                Edu10DbAdapter dbAdapter = gl.dbAdapter;
                if (dbAdapter != null) {
                    // Must run before readableDb is read, or db may be null and no cursor is made.
                    dbAdapter.openReadableDb();
                    String noteContent = query;
                    // Single quotes are doubled so the value can sit inside the SQL string literal
                    String noteContent1 = noteContent.replace("'", "''");
                    // Normalizes after the quotes are doubled, so a query such as l'a becomes l''a
                    // first and is then normalized.
                    String normalizedString = Globals.log.normalizeText(noteContent1);

                    SQLiteDatabase db = dbAdapter.readableDb;
                    if (db != null) {
                        // With % on both sides this matches anywhere in tag_normalized, so "mat"
                        // finds any normalized tag that contains it.
                        String sqlQuery = "SELECT tag FROM tags WHERE tag_normalized LIKE '%" + normalizedString + "%'";
                        tagsCursor = db.rawQuery(sqlQuery, new String[0]);
                    }
                    if (tagsCursor != null) {
                        tagsCursor.moveToFirst();
                    }
                    tags = new ArrayList();
                    // On an empty result isAfterLast is true at once, so the loop adds nothing; a
                    // null cursor skips it entirely.
                    while (tagsCursor != null) {
                        if (tagsCursor.isAfterLast())
                            break;
                        int columnIndex = tagsCursor.getColumnIndex("tag");
                        tags.add(tagsCursor.getString(columnIndex));
                        tagsCursor.moveToNext();
                    }
                    // Closed only after every row has been copied into tags.
                    if (tagsCursor != null)
                        tagsCursor.close();
                }else {
                    tags = new ArrayList();
                }
            } else {
                tags = new ArrayList();
            }
            // The adapter is stored in tagAdapter so the click listener can read the clicked item
            // from it.
            ArrayAdapter<String> tagsArrayAdapter = this.tagAdapter =
                    new ArrayAdapter<String>(activityProvider.getActivity(),
                            LayoutIds.adapter_tags_array,
                            IdRes.listTextView, tags);
            ListView listView2 = tagListView;
            if (listView2 != null) {
                listView2.setAdapter(tagsArrayAdapter);
            }
            ListView listView3 = tagListView;
            if (listView3 != null) {
                // A new listener is set on each non-blank call and replaces the old one.
                listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        String tag;
                        // The clicked row position indexes tagAdapter, so pos 2 selects the third
                        // tag in the current results.
                        CategorySearchFragment.this.selectedTag = (CategorySearchFragment.this.tagAdapter == null || (tag = CategorySearchFragment.this.tagAdapter.getItem(pos)) == null) ? "" : tag;
                        Globals.log.logDebug("CategorySearchFragment selectedTag: ", CategorySearchFragment.this.selectedTag);
                        ActSearch.CategorySearchFragmentListener listener = CategorySearchFragment.getSearchListener(CategorySearchFragment.this);
                        String searchTag = CategorySearchFragment.this.selectedTag;
                        ActSearch.CategorySearchHandler handler = (ActSearch.CategorySearchHandler) listener;
                        handler.activity.hideKeyboard();
                        ActionBar actionBar = handler.activity.getAppBar();
                        if (actionBar != null) {
                            // The title is a fixed prefix followed by the chosen tag.
                            actionBar.setTitle("C\u0103utare dup\u0103: " + searchTag);
                        }
                        ActSearch search = handler.activity;
                        // Set before the menu is rebuilt, so the new menu sees that the categories
                        // mode is off.
                        search.setOnCategories(false);
                        // Rebuilds the options menu so that leaving the search mode takes effect.
                        search.invalidateOptionsMenu();
                        handler.activity.setPageTitle(searchTag);

                        // Copied to a final local so it can be passed to the child fragment.
                        final String selectedTag = CategorySearchFragment.this.selectedTag;
                        ListView resultsList = CategorySearchFragment.this.tagListView;
                        if (resultsList != null) {
                            // Hides the list and shows the frame that will hold the child
                            // fragment.
                            resultsList.setVisibility(View.GONE);
                        }
                        FrameLayout frame = CategorySearchFragment.this.categoriesFrame;
                        if (frame != null) {
                            frame.setVisibility(View.VISIBLE);
                        }

                        // Uses the host activity's support fragment manager; frAllCategories is
                        // the same container that categoriesFrame was found by.
                        FragmentTransaction fragmentTransaction = ((ActSearch.CategorySearchHandler) CategorySearchFragment.this.searchListener).getHostActivity().getSupportFragmentManager().beginTransaction();
                        int containerId = IdRes.frAllCategories;
                        CategorySelectFragment.Factory selectFactory = CategorySelectFragment.factory;
                        CategorySelectFragment search_result = selectFactory.newInstance(activityProvider, selectedTag, pageChangeListener,
                                lessonSelectListener);

                        // Uses add, not replace, so each tag click stacks another fragment in the
                        // same container.
                        fragmentTransaction.add(containerId, search_result);
                        // commit is asynchronous, so the child appears on a later frame.
                        fragmentTransaction.commit();
                    }
                });
            }
        }
        else {
            ArrayList list = new ArrayList();
            ActSearch.CategorySearchFragmentListener listener = searchListener;
            // The blank branch takes its context from the handler's activity instead of
            // activityProvider.
            ActSearch searchAct = ((ActSearch.CategorySearchHandler) listener).activity;
            tagAdapter = new ArrayAdapter(searchAct, LayoutIds.adapter_tags_array, IdRes.listTextView,
                    list);
            ListView listView3 = tagListView;
            if (listView3 != null) {
                listView3.setAdapter(tagAdapter);
            }
        }
    }

    /**
     * Its visibility changes repeat showTagResults; all results come from that call.
     */
    public final void onQueryChanged(String query) {
        ListView tagListView;
        tagListView = this.tagListView;
        if (tagListView != null) {
            // showTagResults sets the same states again.
            tagListView.setVisibility(View.VISIBLE);
        }

        FrameLayout categoriesFrame;
        categoriesFrame = this.categoriesFrame;
        if (categoriesFrame != null) {
            categoriesFrame.setVisibility(View.GONE);
        }

        showTagResults(query);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Globals.log.logDebug("CategorySearchFragment onViewCreated");

        this.tagListView = view.findViewById(IdRes.lstSearchTagsResult);
        this.categoriesFrame = view.findViewById(IdRes.frAllCategories);
        ListView listView = this.tagListView;
        if (listView != null) {
            // Both views start hidden until activateSearch or a query shows the list.
            listView.setVisibility(View.GONE);
        }
        FrameLayout frameLayout = this.categoriesFrame;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor that the inner listeners use to reach searchListener.
     */
    public static final ActSearch.CategorySearchFragmentListener getSearchListener(CategorySearchFragment fragment) {
        ActSearch.CategorySearchFragmentListener listener = fragment.searchListener;
        return listener;
    }

    /**
     * Changes only visibility; the current adapter and its results are kept.
     */
    public final void activateSearch()
    {
        Globals.log.logDebug("CategorySearchFragment activateSearch");
        ListView listView2 = this.tagListView;
        if (listView2 != null) {
            listView2.setVisibility(View.VISIBLE);
        }
        FrameLayout frameLayout = this.categoriesFrame;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }
}
