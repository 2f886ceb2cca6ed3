/*
 * Shows a tabbed category picker. The outer fragment hosts a ViewPager whose adapter builds one
 * list fragment per page: four category tabs, or one page of favourites (level -2), or one page of
 * search results (level -3). Each list fragment loads its rows from the SQLCipher database, or
 * from the shared Globals instance, into a CategoryAdapter. The user can go down into
 * subcategories, go back up through a "[..]" row, or open a lesson. Both fragments must be built
 * through their factories, which set the host accessor and listeners. The page-change listener and
 * the list's title and lesson callbacks pass user actions out to the host.
 */
package app.categories.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.resources2.IdRes;
import app.resources2.LayoutIds;
import app.resources2.StringRes;
import app.category.adapter.CategoryAdapter;
import app.listeners.HostProvider;
import app.listeners.CategoryListListener;
import app.dbinit.Globals;
import app.lesson.Lesson;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import ro.evlelor.db.Edu10DbAdapter;

public final class CategorySelectFragment extends Fragment {

	/**
	 * Shared entry point; newInstance here is the only code that sets the host accessor and the
	 * two listeners, which later code reads without a fallback.
	 */
	public static final Factory factory = new Factory((DefaultConstructorMarker)null);
	public CategoryPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	// -2 shows the important categories, -3 the search results, other values the category tabs
	public int level;
	/**
	 * Starting depth handed to every page's list fragment; at depth 1 a list has no "[..]" row.
	 */
	public int initialLevel = 1;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public CategoryListListener lessonClickListener;
	public String searchTag = "";
	public HostProvider activityAccessor;
	/**
	 * Only cleared in onDestroyView; nothing shown here fills it.
	 */
	public HashMap viewCache;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(inflater == null){
			Intrinsics.checkNotNullParameter(inflater, "inflater");
		}
		Globals.log.logDebug("CategorySelectFragment onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(LayoutIds.fragment_categories_tabs, container, false);

	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		if(view == null){
			Intrinsics.checkNotNullParameter(view, "view");
		}
		Globals.log.logDebug("CategorySelectFragment onViewCreated");
		try {
			// A child manager is needed because the pages are fragments nested inside this one, so
			// they are kept and torn down with it.
			FragmentManager childManager = this.getChildFragmentManager();
			Intrinsics.checkExpressionValueIsNotNull(childManager, "childFragmentManager");

			pagerAdapter = new CategoryPagerAdapter(childManager);
			View pagerView = view.findViewById(IdRes.pgLessons);
			Intrinsics.checkExpressionValueIsNotNull(pagerView, "view.findViewById(R.id.pgLessons)");
			viewPager = (ViewPager) pagerView;
			if (viewPager != null) {
				CategoryPagerAdapter pagerAdapter = this.pagerAdapter;
				if (pagerAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("pAdapter");
				}

				// The adapter must be attached before setCurrentItem, because the page count it
				// reports bounds the index that can be selected.
				viewPager.setAdapter(pagerAdapter);
				if (viewPager != null) {
					// For tab levels this selects the tab whose index equals level; ViewPager
					// clamps a negative index to the first page, so levels -2 and -3 open their
					// single page.
					viewPager.setCurrentItem(level);
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("viewPager");
				}

				if (viewPager != null) {
					ViewPager.OnPageChangeListener listener = pageChangeListener;
					if (listener == null) {
						Intrinsics.throwUninitializedPropertyAccessException("listener");
					}
					// The host's listener is added here instead of being owned by the fragment, so
					// the host hears each tab switch.
					viewPager.addOnPageChangeListener(listener);
					final TabLayout tabLayout = view.findViewById(IdRes.tab_layout);
					if (viewPager != null) {
						// Tabs are created from the adapter's getPageTitle, so the titles come
						// from the same level rules as the pages.
						tabLayout.setupWithViewPager(viewPager);
						if (level == -2 || level == -3) {
							Intrinsics.checkExpressionValueIsNotNull(tabLayout, "tabLayout");
							// The tab strip is hidden when there is only one page
							// to pick.
							tabLayout.setVisibility(View.GONE);
						}
					} else {
						Intrinsics.throwUninitializedPropertyAccessException("viewPager");
					}

				} else {
					Intrinsics.throwUninitializedPropertyAccessException("viewPager");
				}
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("viewPager");
			}
		} catch (Exception exception) {
			// Any failure above, including a missing factory field, is only logged; the view then
			// stays partly wired, for example with no adapter or no tab strip.
			Globals.log.logException(exception);
		}

	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if(viewCache != null) {
			viewCache.clear();
		}
	}

	/**
	 * This throws when the fragment was not built through its Factory, since only the
	 * factory sets this field.
	 */
	public static final HostProvider getActivityAccessor(CategorySelectFragment fragment) {
		HostProvider host = fragment.activityAccessor;
		if (host == null) {
			Intrinsics.throwUninitializedPropertyAccessException("getAct");
		}
		return host;
	}

	/**
	 * Same guard as getActivityAccessor: the click listener exists only when the Factory built the
	 * fragment.
	 */
	public static final CategoryListListener getLessonClickListener(CategorySelectFragment fragment) {
		CategoryListListener listener = fragment.lessonClickListener;
		if (listener == null) {
			Intrinsics.throwUninitializedPropertyAccessException("lessonClickListener");
		}
		return listener;
	}

	/**
	 * Turns the outer fragment's level into pages. It reads level, searchTag and initialLevel live
	 * from the enclosing fragment, so they must be set before the pager first asks for pages.
	 */
	public final class CategoryPagerAdapter extends FragmentPagerAdapter {

		public CategoryPagerAdapter(FragmentManager fm) {
			// With this behaviour only the visible page's fragment is resumed; pages to the side
			// stop at STARTED.
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			if(fm == null){
				Intrinsics.checkNotNullParameter(fm, "fm");
			}
		}

		@Override
		public int getCount() {
			// Example: level 0 gives 4 tabs, whose category ids are 1 to 4; level -2 or -3 gives
			// one page.
			return level != -2 && level != -3?4:1;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			Lesson cat;
			if(level == -3) {
				cat = new Lesson(-3L);
				cat.setTitle(searchTag);
				CategoriesListFragment.CategoriesListFactory factory = CategoriesListFragment.factory;
				// The search page carries the query in the title of a marker Lesson with id -3;
				// populateCategoryList later passes that title to getCategoriesByTag.
				fragment = factory.newInstance(getActivityAccessor(CategorySelectFragment.this), cat, initialLevel, position, getLessonClickListener(CategorySelectFragment.this));
			} else if(level == -2) {
				// Id -2 is the marker that makes populateCategoryList load favourites instead of
				// children.
				cat = new Lesson(-2L);
				CategoriesListFragment.CategoriesListFactory factory = CategoriesListFragment.factory;
				fragment = factory.newInstance(getActivityAccessor(CategorySelectFragment.this), cat, initialLevel, position, getLessonClickListener(CategorySelectFragment.this));
			} else {
				Globals globals = Globals.log.getInstance();
				if(globals != null) {
					// Tab position p shows the category with id p + 1, so position 0 maps to
					// category 1.
					cat = globals.getCategoryById((long)(position + 1));
				} else {
					cat = null;
				}

				if(cat == null) {
					// With no Globals or no matching category, the page gets an id -1 placeholder
					// and lists the children of id -1.
					cat = new Lesson(-1L);
				}

				CategoriesListFragment.CategoriesListFactory factory = CategoriesListFragment.factory;
				fragment = factory.newInstance(getActivityAccessor(CategorySelectFragment.this), cat, initialLevel, position, getLessonClickListener(CategorySelectFragment.this));
			}

			Bundle args = new Bundle();
			// The list fragment only wires its views when this key is present, so a page created
			// without these arguments stays blank.
			args.putInt("category", position + 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			String expression;
			if(level == -3) {
				// Search and favourites titles come from string resources through the host
				// activity; that call throws if the factory did not set the accessor.
				title = getActivityAccessor(CategorySelectFragment.this).getActivity().getString(StringRes.title_act_search);
				expression = "getAct.getActivity().get\u2026.string.title_act_search)";
				Intrinsics.checkExpressionValueIsNotNull(title, expression);
				return title;
			} else if(level == -2) {
				title = getActivityAccessor(CategorySelectFragment.this).getActivity().getString(StringRes.title_act_important);
				expression = "getAct.getActivity().get\u2026ring.title_act_important)";
				Intrinsics.checkExpressionValueIsNotNull(title, expression);
				return title;
			} else {
				Lesson cat = null;
				Globals globals = Globals.log.getInstance();
				if(globals != null) {
					// Tabs use the same position + 1 id rule as getItem, so each title matches its
					// page.
					cat = globals.getCategoryById((long)(position + 1));
				}

				if(cat != null) {
					String catTitle = cat.title;
					if(catTitle != null) {
						return catTitle;
					}
				}

				// An unknown category, a missing Globals or a null title gives a blank tab label
				// instead of null.
				return "";
			}
		}
	}

	public static final class Factory {

		public Factory(DefaultConstructorMarker constructorMarker) {
		}

		/**
		 * For tab or favourites mode: level is stored as given, so -2 selects the favourites page
		 * and any other value picks the starting tab.
		 */
		public final CategorySelectFragment newInstance(HostProvider getAct, int level, ViewPager.OnPageChangeListener listener, CategoryListListener lessonClickListener) {
			if(getAct == null){
				Intrinsics.checkNotNullParameter(getAct, "getAct");
			}

			if(listener == null){
				Intrinsics.checkNotNullParameter(listener, "listener");
			}

			if(lessonClickListener == null){
				Intrinsics.checkNotNullParameter(lessonClickListener, "lessonClickListener");
			}

			CategorySelectFragment fragment = new CategorySelectFragment();
			fragment.activityAccessor = getAct;
			fragment.level = level;
			fragment.pageChangeListener = listener;
			fragment.lessonClickListener = lessonClickListener;
			return fragment;
		}

		/**
		 * For search mode: level is always -3 here and tagStr is the text matched by tags.
		 */
		public final CategorySelectFragment newInstance(HostProvider getAct, String tagStr, ViewPager.OnPageChangeListener listener, CategoryListListener lessonClickListener) {
			if(getAct == null){
				Intrinsics.checkNotNullParameter(getAct, "getAct");
			}

			if(tagStr == null){
				Intrinsics.checkNotNullParameter(tagStr, "tagStr");
			}

			if(listener == null){
				Intrinsics.checkNotNullParameter(listener, "listener");
			}

			if(lessonClickListener == null){
				Intrinsics.checkNotNullParameter(lessonClickListener, "lessonClickListener");
			}

			CategorySelectFragment fragment = new CategorySelectFragment();
			fragment.activityAccessor = getAct;
			fragment.level = -3;
			fragment.searchTag = tagStr;
			fragment.pageChangeListener = listener;
			fragment.lessonClickListener = lessonClickListener;
			return fragment;
		}
	}

	/**
	 * One page's list. category is the node shown now and level its depth; both change as the user
	 * moves down and up, and each change reloads the list.
	 */
	public static final class CategoriesListFragment extends Fragment {

		public static final CategoriesListFactory factory = new CategoriesListFactory((DefaultConstructorMarker)null);
		public ListView listView;
		public Lesson category;
		public int level;
		public CategoryListListener lessonListener;
		/**
		 * Copied from the starting category when created; later moves change category but not this
		 * field.
		 */
		public long categoryId;
		public CategoryAdapter adapter;
		public HostProvider activityAccessor;
		public TextView emptyView;
		public HashMap viewCache;
		/**
		 * Page index in the pager, kept for log lines; -1 until the factory sets it.
		 */
		public int position = -1;

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if(viewCache != null) {
				viewCache.clear();
			}
		}

		/**
		 * Rebuilds the adapter from category.id. -2 loads favourites, -3 loads tag-search results,
		 * and any other id lists that category's direct children. It runs on view creation and
		 * after every move up or down, so it must not rely on the earlier adapter.
		 */
		public final void populateCategoryList() {
			Globals.log logger = Globals.log;
			Lesson current = this.category;
			if(current == null) {
				Intrinsics.throwUninitializedPropertyAccessException("cat");
			}

			logger.logDebug("CategorySelectFragment populateCategoryList: ", current.id);
			TextView noCategories = emptyView;
			if(noCategories != null) {
				// The empty label is hidden before each reload; only the favourites branch may
				// show it again.
				noCategories.setVisibility(View.GONE);
			}

			Lesson selected = this.category;
			if(selected == null) {
				Intrinsics.throwUninitializedPropertyAccessException("cat");
			}

			long catId = selected.id;
			if(catId == -2L) {
				Globals globals = Globals.log.getInstance();
				ArrayList<Lesson> list;
				if(globals != null) {
					Edu10DbAdapter dbAdapter = globals.dbAdapter;
					if(dbAdapter != null) {
						// The readable handle is opened before it is read, since readableDb may be
						// null until this call.
						dbAdapter.openReadableDb();
						Globals formulaGlobals = Globals.log.getInstance();
						boolean formulaShown;
						if(formulaGlobals != null) {
							// Every row gets the same flag, stored in completed, so the adapter
							// can choose how to show formulas without querying again.
							formulaShown = formulaGlobals.isFormulaShownWithoutClick();
						} else {
							formulaShown = false;
						}

						SQLiteDatabase db = dbAdapter.readableDb;
						Cursor cursor;
						if(db != null) {
							// Favourites are rows with favorite = 1. The three sub-selects add the
							// names of the level 1 to 3 ancestors, and a missing ancestor gives
							// NULL.
							cursor = db.rawQuery("SELECT id, nume, parent_id, pos, is_lesson, free, mem_done, favorite, has_formulas, parent_lvl1, parent_lvl2, parent_lvl3, (SELECT c2.nume FROM category c2 WHERE c2.id = c1.parent_lvl1) AS name_parent_lvl1, (SELECT c3.nume FROM category c3 WHERE c3.id = c1.parent_lvl2) AS name_parent_lvl2, (SELECT c4.nume FROM category c4 WHERE c4.id = c1.parent_lvl3) AS name_parent_lvl3 FROM category c1 WHERE favorite = 1",
									new String[0]);
						} else {
							cursor = null;
						}

						if(cursor != null) {
							cursor.moveToFirst();
						}

						list = new ArrayList<>();
						// With no cursor the loop is skipped and the list stays empty.
						while(cursor != null && !cursor.isAfterLast()) {
							long id = cursor.getLong(cursor.getColumnIndex("id"));
							Lesson item = new Lesson(id);
							String name = cursor.getString(cursor.getColumnIndex("nume"));
							Intrinsics.checkExpressionValueIsNotNull(name, "c.getString(c.getColumnIndex(CategoryCls.colName))");
							// Lesson fields hold the category columns under other names: createdAt
							// is parent_id, pageCount is pos, endPage is is_lesson, startPage is
							// free, wrongCount is mem_done, progress is favorite, correctCount is
							// has_formulas, and score, position and groupId are parent_lvl1 to
							// parent_lvl3.
							item.title = name;
							item.createdAt = cursor.getLong(cursor.getColumnIndex("parent_id"));
							item.pageCount = cursor.getInt(cursor.getColumnIndex("pos"));
							item.endPage = cursor.getInt(cursor.getColumnIndex("is_lesson"));
							item.startPage = cursor.getInt(cursor.getColumnIndex("free"));
							item.wrongCount = cursor.getInt(cursor.getColumnIndex("mem_done"));
							item.progress = cursor.getInt(cursor.getColumnIndex("favorite"));
							item.correctCount = cursor.getInt(cursor.getColumnIndex("has_formulas"));
							item.score = cursor.getInt(cursor.getColumnIndex("parent_lvl1"));
							item.position = cursor.getInt(cursor.getColumnIndex("parent_lvl2"));
							item.groupId = cursor.getInt(cursor.getColumnIndex("parent_lvl3"));
							// Favourites get no lesson count; duration carries that count only in
							// the browse branch.
							item.duration = 0;
							String nameLvl1 = cursor.getString(cursor.getColumnIndex("name_parent_lvl1"));
							if(nameLvl1 == null) {
								nameLvl1 = "";
							}
							// Ancestor names go into summary, notes and imageUrl, top level first;
							// a NULL name becomes an empty string.
							item.summary = nameLvl1;
							String nameLvl2 = cursor.getString(cursor.getColumnIndex("name_parent_lvl2"));
							if(nameLvl2 == null) {
								nameLvl2 = "";
							}
							item.notes = nameLvl2;
							String nameLvl3 = cursor.getString(cursor.getColumnIndex("name_parent_lvl3"));
							if(nameLvl3 == null) {
								nameLvl3 = "";
							}
							item.imageUrl = nameLvl3;
							item.completed = formulaShown;
							list.add(item);
							cursor.moveToNext();
						}

						Globals.log.logDebug("Edu10DbAdapter getAllImportantCategoriesForList ", String.valueOf(list.size()));
						if(cursor != null) {
							cursor.close();
						}
					} else {
						list = new ArrayList<>();
					}
				} else {
					list = new ArrayList<>();
				}

				HostProvider host = activityAccessor;
				if(host == null) {
					Intrinsics.throwUninitializedPropertyAccessException("getAct");
				}

				FragmentActivity activity = host.getActivity();
				// This branch, like search, sets important on the adapter; the browse branch below
				// leaves it unset.
				adapter = new CategoryAdapter(activity, list);
				CategoryAdapter importantAdapter = adapter;
				if(importantAdapter != null) {
					importantAdapter.important = true;
				}

				ListView categoriesView = listView;
				if(categoriesView != null) {
					categoriesView.setAdapter(adapter);
				}

				TextView noCategoriesView;
				int visibility;
				// The empty label appears only when no favourites
				// exist; a null label view ends the method early, after the adapter is already
				// attached.
				if(list.size() > 0) {
					noCategoriesView = emptyView;
					if(noCategoriesView == null) {
						return;
					}
					visibility = View.GONE;
				} else {
					noCategoriesView = emptyView;
					if(noCategoriesView == null) {
						return;
					}
					visibility = View.VISIBLE;
				}

				noCategoriesView.setVisibility(visibility);
			} else {
				ListView categoriesView;
				if(catId == -3L) {
					// Search results come whole from Globals; no database work is done in this
					// method for them.
					Globals.log.logDebug("CategorySelectFragment populate for Search: ", selected.title);
					Globals globals = Globals.log.getInstance();
					ArrayList<Lesson> list;
					if(globals != null) {
						Lesson searchCategory = this.category;
						if(searchCategory == null) {
							Intrinsics.throwUninitializedPropertyAccessException("cat");
						}

						// The query text is the marker category's title, set by the pager from
						// searchTag.
						list = globals.getCategoriesByTag(searchCategory.title);
					} else {
						list = new ArrayList<>();
					}

					HostProvider host = activityAccessor;
					if(host == null) {
						Intrinsics.throwUninitializedPropertyAccessException("getAct");
					}

					FragmentActivity activity = host.getActivity();
					adapter = new CategoryAdapter(activity, list);
					CategoryAdapter importantAdapter = adapter;
					if(importantAdapter != null) {
						importantAdapter.important = true;
					}

					categoriesView = listView;
					if(categoriesView == null) {
						// Without a list view the adapter is still built and kept, but it is not
						// attached.
						return;
					}
				} else {
					Globals globals = Globals.log.getInstance();
					ArrayList<Lesson> list;
					if(globals != null) {
						Lesson parent = this.category;
						if(parent == null) {
							Intrinsics.throwUninitializedPropertyAccessException("cat");
						}

						long parentId = parent.id;
						// Depth of the rows being listed, which picks the ancestor column used to
						// count each row's lessons.
						int childLevel = level + 1;
						Edu10DbAdapter dbAdapter = globals.dbAdapter;
						if(dbAdapter != null) {
							Globals.log.logDebug("Edu10DbAdapter getAllCategoriesByParentIDForList");
							dbAdapter.openReadableDb();
							Globals formulaGlobals = Globals.log.getInstance();
							boolean formulaShown = formulaGlobals != null ? formulaGlobals.isFormulaShownWithoutClick() : false;
							String[] columns = {"id", "nume", "parent_id", "pos", "is_lesson", "free", "mem_done",
									"favorite", "has_formulas"};
							String[] selectionArgs = {String.valueOf(parentId)};
							SQLiteDatabase db = dbAdapter.readableDb;
							Cursor cursor;
							if(db != null) {
								// Direct children of the current category only, ordered by their
								// pos column.
								cursor = db.query("category", columns, "parent_id = ?", selectionArgs, null, null, "pos");
							} else {
								cursor = null;
							}

							Globals.log.logDebug("Edu10DbAdapter getAllCategoriesByParentIDForList ",
									String.valueOf(cursor != null ? cursor.getCount() : -1));
							if(cursor != null) {
								cursor.moveToFirst();
							}

							list = new ArrayList<>();
							while(cursor != null && !cursor.isAfterLast()) {
								long id = cursor.getLong(cursor.getColumnIndex("id"));
								Lesson item = new Lesson(id);
								String name = cursor.getString(cursor.getColumnIndex("nume"));
								Intrinsics.checkExpressionValueIsNotNull(name, "c.getString(c.getColumnIndex(CategoryCls.colName))");
								item.title = name;
								item.createdAt = cursor.getLong(cursor.getColumnIndex("parent_id"));
								item.pageCount = cursor.getInt(cursor.getColumnIndex("pos"));
								item.endPage = cursor.getInt(cursor.getColumnIndex("is_lesson"));
								item.startPage = cursor.getInt(cursor.getColumnIndex("free"));
								item.wrongCount = cursor.getInt(cursor.getColumnIndex("mem_done"));
								item.progress = cursor.getInt(cursor.getColumnIndex("favorite"));
								item.correctCount = cursor.getInt(cursor.getColumnIndex("has_formulas"));
								long itemId = item.id;
								int itemIsLesson = item.endPage;
								Globals.log.logDebug("Edu10DbAdapter getChildCount");
								// counts the lessons below a category that is not itself a lesson
								int childCount;
								// Only non-lesson rows run a count query; a lesson row gets 0
								// without one.
								if(itemIsLesson != 1) {
									dbAdapter.openReadableDb();
									// Example: at level 1 childLevel is 2, so row 57 runs "SELECT
									// count(*) as ct FROM category WHERE parent_lvl2=57 AND
									// is_lesson=1". childLevel 1 uses parent_lvl1 and 3 or more
									// use parent_lvl3. itemId is a long, so it is joined in
									// without quoting.
									String countQuery = "SELECT count(*) as ct FROM category WHERE "
											+ (childLevel != 1 ? childLevel != 2 ? "parent_lvl3" : "parent_lvl2" : "parent_lvl1") + "="
											+ itemId + " AND is_lesson=1";
									SQLiteDatabase countDb = dbAdapter.readableDb;
									android.database.Cursor countCursor;
									if(countDb != null) {
										countCursor = countDb.rawQuery(countQuery, new String[0]);
									} else {
										countCursor = null;
									}

									if(countCursor != null) {
										countCursor.moveToFirst();
										// count(*) always returns one row, so reading the first
										// row is enough.
										childCount = countCursor.getInt(countCursor.getColumnIndex("ct"));
										Globals.log.logDebug("Edu10DbAdapter getChildCount res: ", childCount);
										countCursor.close();
									} else {
										childCount = 0;
									}
								} else {
									childCount = 0;
								}

								// duration holds the lesson count the adapter can show next to a
								// non-lesson row.
								item.duration = childCount;
								item.completed = formulaShown;
								list.add(item);
								cursor.moveToNext();
							}

							if(cursor != null) {
								cursor.close();
							}

							Globals.log.logDebug("Edu10DbAdapter getAllCategoriesByParentIDForList list ",
									String.valueOf(list.size()));
						} else {
							list = new ArrayList<>();
						}
					} else {
						list = new ArrayList<>();
					}

					// below the first level an entry leads back to the parent category
					if(level > 1) {
						// Id 0 is the signal onListItemClick treats as going up. The row is put
						// first so it sits at the top, and startPage (the free column) is 1.
						Lesson upEntry = new Lesson(0L);
						upEntry.title = "[..]";
						upEntry.startPage = 1;
						list.add(0, upEntry);
					}

					HostProvider host = activityAccessor;
					if(host == null) {
						Intrinsics.throwUninitializedPropertyAccessException("getAct");
					}

					FragmentActivity activity = host.getActivity();
					adapter = new CategoryAdapter(activity, list);
					categoriesView = listView;
					if(categoriesView == null) {
						return;
					}
				}

				// Search and browse share this attach; favourites attach inside their own branch.
				categoriesView.setAdapter(adapter);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if(inflater == null){
				Intrinsics.checkNotNullParameter(inflater, "inflater");
			}
			Globals.log.logDebug("CategoriesListFragment onCreateView");
			View contentView = inflater.inflate(LayoutIds.fragment_categories_in_tab, container, false);
			Intrinsics.checkExpressionValueIsNotNull(contentView, "inflater.inflate(R.layou\u2026in_tab, container, false)");
			return contentView;
		}

		/**
		 * Finds the clicked row by its position in the adapter's list; the id argument is only
		 * logged. Id 0 goes up a level, a non-lesson row (endPage 0) goes down into it, and any
		 * other row is passed to the host as a lesson.
		 */
		public final void onListItemClick(int position, long id) {
			Globals.log.logDebug("CategoriesListFragment onListItemClick ", String.valueOf(id));
			CategoryAdapter currentAdapter = this.adapter;
			Lesson clicked;
			if(currentAdapter != null) {
				Object item = currentAdapter.getCategories().get(position);
				Intrinsics.checkExpressionValueIsNotNull(item, "list[position]");
				clicked = (Lesson)item;
			} else {
				// With no adapter the placeholder has id -1; its endPage field decides which
				// branch below runs.
				clicked = new Lesson(-1L);
			}

			Globals.log.logDebug("CategoriesListFragment onListItemClick parent1: ", clicked.score);
			if(clicked.id == 0L) {
				--level;
				Globals globals = Globals.log.getInstance();
				Lesson parent = null;
				if(globals != null) {
					Lesson current = this.category;
					if(current == null) {
						Intrinsics.throwUninitializedPropertyAccessException("cat");
					}

					// createdAt holds the parent_id column, so this finds the parent of the node
					// shown now.
					parent = globals.getCategoryById(current.createdAt);
				}

				if(parent == null) {
					// If the parent is not found, id 0 is used and the reload lists rows whose
					// parent_id is 0.
					parent = new Lesson(0L);
				}

				category = parent;
				CategoryListListener listener;
				String title;
				// Example: going up from level 2 to level 1 sends an empty title, so the top level
				// has no heading; from level 3 to 2 the parent's name is sent.
				if(level > 1) {
					listener = lessonListener;
					if(listener == null) {
						Intrinsics.throwUninitializedPropertyAccessException("lessonListener");
					}

					Lesson current = this.category;
					if(current == null) {
						Intrinsics.throwUninitializedPropertyAccessException("cat");
					}

					title = current.title;
				} else {
					listener = lessonListener;
					if(listener == null) {
						Intrinsics.throwUninitializedPropertyAccessException("lessonListener");
					}

					title = "";
				}

				// The title goes out before the reload here, but after it when going down; the
				// listener should not depend on the list being filled.
				listener.onTitleChanged(title);
				populateCategoryList();
			} else if(clicked.endPage == 0) {
				// A row reached from favourites or search also goes down here. The list then
				// switches to browse mode at depth initialLevel + 1, with a "[..]" row.
				++level;
				category = clicked;
				populateCategoryList();
				CategoryListListener listener = lessonListener;
				if(listener == null) {
					Intrinsics.throwUninitializedPropertyAccessException("lessonListener");
				}

				Lesson current = this.category;
				if(current == null) {
					Intrinsics.throwUninitializedPropertyAccessException("cat");
				}

				listener.onTitleChanged(current.title);
			} else {
				CategoryListListener listener = lessonListener;
				if(listener == null) {
					Intrinsics.throwUninitializedPropertyAccessException("lessonListener");
				}

				listener.onLessonClicked(clicked);
			}

		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			if(view == null){
				Intrinsics.checkNotNullParameter(view, "view");
			}
			Globals.log.logDebug("CategoriesListFragment onViewCreated, pos: ", String.valueOf(position), ", level: ",
					new String[]{String.valueOf(level)});
			Bundle args = this.getArguments();
			// The pager's getItem sets this key; without it the list is neither wired nor filled.
			if(args != null && args.containsKey("category")) {
				try {
					listView = view.findViewById(IdRes.list_categories);
					emptyView = view.findViewById(IdRes.txtNoCategories);
					ListView categoriesView = listView;
					if (categoriesView != null) {
						categoriesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public final void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
								// The listener uses this static bridge instead of calling
								// onListItemClick directly.
								dispatchItemClick(CategoriesListFragment.this, itemPosition, itemId);
							}
						});
					}

					populateCategoryList();
				} catch (Exception exception) {
					// A failed load is logged and leaves the list partly set up instead of
					// crashing the pager.
					Globals.log.logException(exception);
				}
			}

		}

		public static final void dispatchItemClick(CategoriesListFragment fragment, int position, long id) {
			fragment.onListItemClick(position, id);
		}

		@Override
		public void onDestroy() {
			Globals.log.logDebug("My DEBUG ", String.valueOf(position), " onDestroy");
			super.onDestroy();
		}

		public static final class CategoriesListFactory {

			public CategoriesListFactory(DefaultConstructorMarker constructorMarker) {
			}

			/**
			 * All state is put in fields, not in the arguments bundle; the pager adds the
			 * "category" argument afterwards.
			 */
			public final CategoriesListFragment newInstance(HostProvider getAct, Lesson cat, int level, int position, CategoryListListener lessonListener) {
				if(getAct == null){
					Intrinsics.checkNotNullParameter(getAct, "getAct");
				}

				if(cat == null){
					Intrinsics.checkNotNullParameter(cat, "cat");
				}

				if(lessonListener == null){
					Intrinsics.checkNotNullParameter(lessonListener, "lessonListener");
				}

				Globals.log.logDebug("CategoriesListFragment newInstance: ", position);
				CategoriesListFragment fragment = new CategoriesListFragment();
				fragment.category = cat;
				fragment.level = level;
				fragment.position = position;
				// categoryId and category start with the same id; only category follows later
				// moves.
				long catId = fragment.categoryId = cat.id;
				fragment.lessonListener = lessonListener;
				fragment.activityAccessor = getAct;
				Globals.log.logDebug("CategoriesListFragment catID: ", String.valueOf(catId), ", level: ",
						new String[]{String.valueOf(level)});
				return fragment;
			}
		}
	}
}
