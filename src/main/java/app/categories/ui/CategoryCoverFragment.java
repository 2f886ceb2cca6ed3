/*
 * Builds the cover card for one category. The category id picks the background colour, and the
 * lesson supplies the title. Below them go a random sample of sub-category names and three counts
 * of lessons under the lesson id (total, memorized and favorite), each read from the category
 * table through the shared Globals database adapter. Instances come from Factory.newInstance,
 * which sets the lesson and id fields and copies them into the arguments. onCreateView falls back
 * to the arguments only when the lesson field is empty, and it runs every query synchronously each
 * time the view is made.
 */
package app.categories.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.resources2.ColorIds;
import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.dbinit.Globals;
import app.lesson.Lesson;
import kotlin.jvm.internal.DefaultConstructorMarker;
import net.sqlcipher.database.SQLiteDatabase;
import ro.evlelor.db.Edu10DbAdapter;

public final class CategoryCoverFragment extends Fragment {
    /**
     * Single factory, reached as CategoryCoverFragment.factory.newInstance(...).
     */
    public static final Factory factory = new Factory(null);
    public TextView nameView;
    public TextView totalView;
    public TextView memorizedView;
    public TextView favoriteView;
    public TextView shortNameView;
    /**
     * Nothing in this class fills this map; onDestroyView only clears it when it is not null.
     */
    public HashMap viewCache;
    public Lesson lesson;
    /**
     * For values 1 to 4 this picks the background colour, and it is the parent id matched in the
     * sub-category name query. The lesson counts filter on the lesson id instead.
     */
    public int categoryId;

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
        }

        /**
         * Both values are set on the instance before it is attached and are read only in
         * onCreateView. They are also kept in the arguments, from which a fragment that the system
         * recreates reads them back.
         */
        public final CategoryCoverFragment newInstance(Lesson lesson, int categoryId) {
            CategoryCoverFragment fragment = new CategoryCoverFragment();
            fragment.lesson = lesson;
            fragment.categoryId = categoryId;
            Bundle args = new Bundle();
            args.putInt("categoryId", categoryId);
            // With a null lesson no lessonId or title is stored, so a recreated fragment skips the
            // restore in onCreateView: its categoryId stays 0 and its lesson stays null.
            if (lesson != null) {
                args.putLong("lessonId", lesson.id);
                args.putString("title", lesson.title);
            }
            fragment.setArguments(args);
            return fragment;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_cover_category, container, false);
        Bundle args = this.getArguments();
        // Restores only when the field is empty and the arguments carry a lessonId. A fragment
        // built by newInstance keeps its fields, while one recreated by the system rebuilds a
        // Lesson holding just the id and the title.
        if (this.lesson == null && args != null && args.containsKey("lessonId")) {
            this.categoryId = args.getInt("categoryId");
            this.lesson = new Lesson(args.getLong("lessonId"));
            this.lesson.title = args.getString("title");
        }
        Context context;
        // There is no default branch, so any id outside 1 to 4, including 0 after a restore
        // without a lesson, keeps the layout's own background.
        switch(this.categoryId) {
            case 1:
                context = this.getContext();
                if (context == null) {
                    // Fails when the fragment has no context, that is when it is not attached to a
                    // host.
                    throw new NullPointerException();
                }

                view.setBackgroundColor(ContextCompat.getColor(context, ColorIds.cat1_box));
                break;
            case 2:
                context = this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                view.setBackgroundColor(ContextCompat.getColor(context, ColorIds.cat2_box));
                break;
            case 3:
                context = this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                view.setBackgroundColor(ContextCompat.getColor(context, ColorIds.cat3_box));
                break;
            case 4:
                context = this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                view.setBackgroundColor(ContextCompat.getColor(context, ColorIds.cat4_box));
        }

        this.nameView = view.findViewById(IdRes.txtCatName);
        this.totalView = view.findViewById(IdRes.txtCatTot);
        this.memorizedView = view.findViewById(IdRes.txtCatMem);
        this.favoriteView = view.findViewById(IdRes.txtCatFav);
        this.shortNameView = view.findViewById(IdRes.txtCatShort);
        Lesson currentLesson = this.lesson;
        // Without a lesson 0 is used, so the three count queries look for lessons whose
        // parent_lvl1 is 0.
        long lessonId = currentLesson != null ? currentLesson.id : 0L;
        TextView textView = this.nameView;
        if (textView != null) {
            Lesson titleLesson = this.lesson;
            textView.setText(titleLesson != null ? titleLesson.title : null);
        }

        textView = this.shortNameView;
        if (textView != null) {
            // Stays empty when Globals or its adapter is missing. If the adapter exists but its
            // database is null, the cursor stays null, the loop never runs and an empty result is
            // shown.
            String shortName = "";
            Globals shortGlobals = Globals.log.getInstance();
            if (shortGlobals != null) {
                Cursor cursor = (Cursor)null;
                Edu10DbAdapter adapter = shortGlobals.dbAdapter;
                if (adapter != null) {
                    // This read uses the writable handle, while the counts below open the readable
                    // one.
                    adapter.openWritableDb();
                    SQLiteDatabase db = adapter.writableDb;
                    if (db != null) {
                        // Up to ten random names of the categories below this one, comma separated
                        String query = "SELECT GROUP_CONCAT(nume , ', ') AS name FROM (SELECT nume FROM category WHERE parent_lvl1 = " + this.categoryId + " OR parent_lvl2 = " + this.categoryId + " OR parent_lvl3 = " + this.categoryId + " ORDER BY RANDOM() LIMIT 10 ) AS t";
                        String[] queryArgs = new String[0];
                        cursor = db.rawQuery(query, queryArgs);
                    }

                    if (cursor != null) {
                        cursor.moveToFirst();
                    }

                    String result = "";

                    // GROUP_CONCAT is an aggregate, so the query yields a single row and the loop
                    // appends one value, for example "A, B" when two names match.
                    while(cursor != null && !cursor.isAfterLast()) {
                        int columnIndex = cursor.getColumnIndex("name");
                        String name = cursor.getString(columnIndex);
                        result = result + name;
                        cursor.moveToNext();
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    shortName = result;
                }
            }

            textView.setText(shortName);
        }

        // Counts rows with is_lesson 1 and parent_lvl1 equal to the lesson id, using the cursor's
        // row count. Only this query sits in a try: an exception is logged, the count stays 0, and
        // the finally block closes the cursor either way.
        int totalLessons = 0;
        Globals totalGlobals = Globals.log.getInstance();
        if (totalGlobals != null) {
            Cursor cursor = (Cursor)null;
            Edu10DbAdapter adapter = totalGlobals.dbAdapter;
            if (adapter != null) {
                adapter.openReadableDb();
                String[] columns = new String[]{"id"};
                String[] whereArgs = new String[]{String.valueOf(lessonId), String.valueOf(1)};

                try {
                    SQLiteDatabase db = adapter.readableDb;
                    cursor = db != null ? db.query("category", columns, "parent_lvl1 = ? AND is_lesson = ?", whereArgs, (String)null, (String)null, (String)null) : null;
                    totalLessons = cursor != null ? cursor.getCount() : 0;
                } catch (Exception e) {
                    Globals.log.logException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }
        }

        Globals memorizedGlobals = Globals.log.getInstance();
        // Same filter plus mem_done 1. There is no try here, so a database exception propagates
        // out of onCreateView.
        int memorizedLessons = 0;
        if (memorizedGlobals != null) {
            Edu10DbAdapter adapter = memorizedGlobals.dbAdapter;
            if (adapter != null) {
                adapter.openReadableDb();
                String[] columns = new String[]{"id"};
                String[] whereArgs = new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(lessonId)};
                SQLiteDatabase db = adapter.readableDb;
                Cursor cursor = db != null ? db.query("category", columns, "mem_done = ? AND is_lesson = ? AND parent_lvl1 = ?", whereArgs, (String)null, (String)null, (String)null) : null;
                memorizedLessons = cursor != null ? cursor.getCount() : 0;
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        Globals favoriteGlobals = Globals.log.getInstance();
        // Same filter plus favorite 1, handled like the memorized count.
        int favoriteLessons = 0;
        if (favoriteGlobals != null) {
            Edu10DbAdapter adapter = favoriteGlobals.dbAdapter;
            if (adapter != null) {
                adapter.openReadableDb();
                String[] columns = new String[]{"id"};
                String[] whereArgs = new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(lessonId)};
                SQLiteDatabase db = adapter.readableDb;
                Cursor cursor2 = db != null ? db.query("category", columns, "favorite = ? AND is_lesson = ? AND parent_lvl1 = ?", whereArgs, (String)null, (String)null, (String)null) : null;
                favoriteLessons = cursor2 != null ? cursor2.getCount() : 0;
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        }

        // Each view is null-checked because findViewById returns null when the inflated layout
        // lacks that id.
        TextView countView = this.totalView;
        if (countView != null) {
            countView.setText(String.valueOf(totalLessons));
        }

        countView = this.memorizedView;
        if (countView != null) {
            countView.setText(String.valueOf(memorizedLessons));
        }

        countView = this.favoriteView;
        if (countView != null) {
            countView.setText(String.valueOf(favoriteLessons));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the map is cleared; the TextView fields are reassigned on the next onCreateView.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }
}
