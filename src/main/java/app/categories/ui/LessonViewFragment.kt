/*
 * Shows a swipeable set of lesson pages, one page per entry in a list the factory loads before the
 * fragment is attached. The outer fragment's adapter creates one inner page fragment per list
 * entry. Each page reads an HTML template from assets on a background thread, fills its
 * placeholders and loads it into a WebView on the UI thread. Page changes update the selected
 * entry, notify the listener and reveal that page's promo buttons. Build instances through the
 * companion factories, because the lateinit fields are set only there.
 */
package app.categories.ui

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.listeners.HostProvider
import app.lesson.JsBridge
import app.listeners.LessonListener
import app.config.AppSettings
import app.dbinit.Globals
import app.lesson.Lesson
import app.resources2.ColorIds
import app.resources2.IdRes
import app.resources2.LayoutIds
import app.resources2.StringRes
import com.google.android.material.tabs.TabLayout
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Random

/**
 * Holds the pager, the loaded list and the callbacks that every page receives. Its lateinit fields
 * are filled by the companion factory, not by arguments, so an instance created any other way has
 * them unset.
 */
class LessonViewFragment : Fragment() {
	lateinit var viewPager: ViewPager
	lateinit var pagerAdapter: LessonsPagerAdapter
	lateinit var lessonChangeListener: LessonListener
	lateinit var selectedCategory: Lesson
	lateinit var selectedTag: String
	lateinit var host: HostProvider
	/**
	 * Value -2 loads favourites and -3 loads a tag search. Any other value loads the selected
	 * lesson's siblings and is also passed to pages as their colour index.
	 */
	var listMode: Int = 0
	/**
	 * Used once in onViewCreated to choose the starting page; an id not present in the list opens
	 * page 0.
	 */
	var selectedCatId: Long = 0
	/**
	 * Kept in step with the pager by onViewCreated and onPageSelected, so showFormulas2 and
	 * refreshCurrentLesson act on the visible page.
	 */
	var currentPage: Int = 0

	/**
	 * Replaced by the factory before the view exists; the adapter's count, titles and pages all
	 * read this list directly.
	 */
	var categoryList: ArrayList<Lesson> = ArrayList()
	
	private val pageChangeListener = object: ViewPager.OnPageChangeListener {
		override fun onPageScrollStateChanged(state: Int) {
		}

		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
		}

		// Runs only when a page becomes selected, not on first display, which is why onViewCreated
		// sets currentPage itself.
		override fun onPageSelected(position: Int) {
			Globals.log.logDebug("LessonListFragment onPageSelected ", position.toString())

			// Derives status from score, e.g. a score of 3 gives status 2.
			categoryList[position].status = categoryList[position].score - 1
			lessonChangeListener.onLessonSelected(categoryList[position])
			currentPage = position
			refreshCurrentLesson()
		}
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		Globals.log.logDebug("CategorySelectFragment onCreateView")
		return inflater.inflate(LayoutIds.fragment_lessons_tab, container, false)
	}

	/**
	 * Sends the formula toggle to the current page's WebView and records the choice on that page's
	 * lesson.
	 */
	fun showFormulas2(value: Boolean) {
		Globals.log.logDebug("LessonListFragment showFormula 1 ", value.toString(), ", web" + listMode)
		// The pager adapter returns the page fragment already attached for this position and
		// creates one only if none exists.
		val f = pagerAdapter.instantiateItem(viewPager, currentPage)
		if (f != null) {
			Globals.log.logDebug("LessonListFragment showFormula 2 ", value.toString())

			val pageView = f.view
			if (pageView != null) {
				val webViewSelected = pageView.findViewWithTag<WebView>("web" + f.listMode)
				webViewSelected?.loadUrl("javascript: showFormulas(true);")
			}
			Globals.log.logDebug("LessonListFragment webview ", (if (f.webView == null) "is null" else "is not null"))
			// Stored on the shared Lesson object, so the same instance in categoryList sees the
			// change.
			f.category.completed = value

			if (value) {
				// webView stays null until the page's background load has posted to the UI thread,
				// so these calls do nothing on a page still loading.
				f.webView?.loadUrl("javascript: showFormulas(true);")
			}
			else {
				f.webView?.loadUrl("javascript: showFormulas(false);")
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		Globals.log.logDebug("LessonViewFragment onViewCreated")
		// Uses the child manager so the page fragments belong to this fragment's lifecycle.
		pagerAdapter = LessonsPagerAdapter(childFragmentManager)
		viewPager = view.findViewById(IdRes.pgLessons)
		viewPager.adapter = pagerAdapter

		// Returns -1 when no entry has that id, which the next line maps to page 0.
		val catIndex = categoryList.indexOfFirst {
			it.id == selectedCatId
		}
		viewPager.setCurrentItem(if (catIndex == -1) 0 else catIndex)
		currentPage = viewPager.currentItem

		viewPager.addOnPageChangeListener(pageChangeListener)
		val tab_layout = view.findViewById<TabLayout>(IdRes.tab_layout)
		// Tab labels come from the adapter's getPageTitle, i.e. each lesson's title.
		tab_layout.setupWithViewPager(viewPager)

		val settings = Globals.log.getInstance()

		if (settings != null) {
			// Tabs are hidden when the settings object exists and the option is off; with no
			// settings object they stay visible.
			if (!settings.isOrientationClickEnabled()) {
				tab_layout.visibility = View.GONE
			}
		}

		// The true argument draws pages in reverse order, so the page moving in from the right is
		// drawn under the current one.
		viewPager.setPageTransformer(true, OverlayPageTransformer)
	}

	/**
	 * Makes the promo buttons of the visible page appear at once instead of waiting for that
	 * page's delay.
	 */
	fun refreshCurrentLesson() {
		Globals.log.logDebug(currentPage.toString())
		val f = pagerAdapter.instantiateItem(viewPager, currentPage)
		if (f != null) {
			f.showPromoButtons()
		}
	}

	/**
	 * Gives a slide-under effect: the page moving in shifts at half speed and shows an overlay
	 * that slides with it.
	 */
	object OverlayPageTransformer: ViewPager.PageTransformer {
		override fun transformPage(view: View, position: Float) {
			val pageWidth: Int = view.width
			val overlay = view.findViewById<View>(IdRes.overlay)
			val overlayWidth: Int = overlay.width

			when {
		  // Pages more than one width to the left are hidden.
		  position < -1 -> { // [-Infinity,-1)
				//// OFF SCREEN TO THE LEFT
				view.visibility = View.GONE
			}
			// The current or outgoing page keeps its normal size and place and hides its overlay.
			position == 0f || position < 0 -> { // [-1,0]
				//// NO HORIZONTAL SCROLL
				view.visibility = View.VISIBLE
				view.findViewById<View>(IdRes.overlay).visibility = View.INVISIBLE
				view.alpha = 1f
				view.translationX = 0f
				view.scaleX = 1f
				view.scaleY = 1f
			}
			// The incoming page sits between 0 and 1 and moves against the swipe.
			position <= 1 -> { // (0,1]
				//// SCROLL +1 to 0 to -1
				view.visibility = View.VISIBLE
				view.findViewById<View>(IdRes.overlay).visibility = View.VISIBLE
				// E.g. width 1080 at position 0.5 gives translationX -270, half of the distance
				// the pager moves it.
				view.translationX = pageWidth * -position / 2
				// overlayWidth / 2 is integer division before the float multiply, e.g. width 301
				// at position 0.5 gives 150 * 0.5 = 75.
				view.findViewById<View>(IdRes.overlay).translationX = overlayWidth / 2 * position
				// Hides the incoming page in the last few percent before it starts moving.
				if (position == 1f || position >= 0.97) {
					view.visibility = View.GONE
				}
			}
			else -> { // (1,+Infinity]
				//// OFF SCROLL TO THE RIGHT
				view.visibility = View.GONE
				// Pages beyond one width to the right are hidden but keep the same offsets, so
				// they are already placed when they enter range.
				view.findViewById<View>(IdRes.overlay).visibility = View.VISIBLE
				view.translationX = pageWidth * -position / 2
				view.findViewById<View>(IdRes.overlay).translationX = overlayWidth / 2 * position
			}
		}
		}
	}

	/**
	 * One lesson page. Its fields are set by newInstance, and the content load runs only if the
	 * "lesson" argument is present.
	 */
	class LessonListFragment: Fragment() {
		lateinit var category: Lesson
		lateinit var lessonChangeListener: LessonListener
		lateinit var gotoAdsButton: Button
		lateinit var adsDescText: TextView
		lateinit var gotoBuyButton: Button
		lateinit var msgBuyText: TextView
		/**
		 * Set to the pager position; also used in the WebView tag.
		 */
		var pagePosition = -1
		lateinit var host: HostProvider
		/**
		 * Null until the UI-thread part of the load in onViewCreated runs.
		 */
		var webView: WebView? = null
		var listMode: Int = 0

		override fun onDestroyView() {
			super.onDestroyView()
		}

		override fun onCreateView(
				inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
		): View? {
			Globals.log.logDebug("LessonListFragment onCreateView")
			val view: View = inflater.inflate(
					LayoutIds.fragment_lessons_in_tab,
					container, false)

			return view
		}

		override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
			Globals.log.logDebug("LessonListFragment onViewCreated, pos: ", pagePosition.toString())
			// The adapter always puts "lesson" into the arguments, so this holds for pages built
			// by getItem.
			if (arguments != null && arguments!!.containsKey("lesson")) {
				try {
					msgBuyText = view.findViewById(IdRes.txtMsgBuy)
					gotoAdsButton = view.findViewById(IdRes.btnGotoAds)
					adsDescText = view.findViewById(IdRes.txtAdsDesc)
					gotoBuyButton = view.findViewById(IdRes.btnGotoBuy)

					gotoAdsButton.setOnClickListener {
						lessonChangeListener.onGotoAds(category.id)
					}

					gotoBuyButton.setOnClickListener {
						lessonChangeListener.onGotoBuy(category.id)
					}

					val settings = Globals.log.getInstance()
					// Buttons appear after 2 seconds when the option is on, and after 6 seconds
					// otherwise or with no settings object.
					if (settings != null && settings.isOrientationClickEnabled()) {
						gotoAdsButton.postDelayed({
							showPromoButtons()
						}, 2000)
					} else {
						gotoAdsButton.postDelayed({
							showPromoButtons()
						}, 6000)
					}

					val msgBuyString = String.format(resources.getString(StringRes.lblMsgBuyCategory), category.title)
					val text  = HtmlCompat.fromHtml(msgBuyString, HtmlCompat.FROM_HTML_MODE_LEGACY)
					msgBuyText.text = text

					// Reads and fills the template away from the UI thread; all view work is then
					// posted back through runOnUiThread.
					val t = Thread(Runnable {
						// Gives this plain thread a Looper; the Looper is never started.
						Looper.prepare()
						val content = StringBuilder()
						try {
							val iStream = host.getActivity().assets.open("header.html")
							val bufferReader = BufferedReader(InputStreamReader(iStream))
							var readLine: String?

							while ((bufferReader.readLine().also { readLine = it }) != null) {
								content.append(readLine)
							}

							bufferReader.close()

							var contentReplaced  = content.toString()
							// Each placeholder is built by concatenation because a literal
							// $fontSize inside a Kotlin string would be read as a template
							// reference. The default size is "14" when no settings object exists.
							contentReplaced = contentReplaced.replace(
						  "$" + "$" + "$" + "fontSize" + "$" + "$" + "$",
						  Globals.log.getInstance()?.getFontSize() ?: "14")

							// Each key from getJsCssKeys replaces its own placeholder; a missing
							// settings object leaves the empty string.
							for (key in AppSettings.Companion.getJsCssKeys()) {
								contentReplaced = contentReplaced.replace(
							  "$" + "$" + "$" + key + "$" + "$" + "$",
							  Globals.log.getInstance()?.getJsCss(key) ?: "")
							}

							if (AppSettings.Companion.isAdmVisible()) {
								val random = Random(System.currentTimeMillis())
								val settings = Globals.log.getInstance()

								// The block is added only when the stored preference value, read
								// as milliseconds, is older than 600_000 ms, i.e. ten minutes, and
								// nextInt(3) returns 1, which is about one chance in three.
								// Otherwise the placeholder becomes empty.
								var captchaLine =
										if (settings != null &&
										settings.pref.getLong("ert4iuyr", 0) < System.currentTimeMillis() - 600_000 &&
										random.nextInt(3) == 1)
											"<script type=\"text/javascript\">" +
											"$(document).ready(function() { " +
											"$('#closeAdm').click(function() { " +
											"$('#divAdm').hide();" +
											" M10JavaInterface.closeAdm(); }); });</script>" +
											"<div id=\"divAdm\" style=\"margin:30px 0px; padding-top:10px; " +
											"border-top:1px solid black; font-size:15px; text-align:left;\"><img id=\"closeAdm\" " +
											"src=\"close.png\" height=\"20\" style=\"float:right; margin:0px 10px;\" />" +
											"Vrei să-ți testezi cunoștințele de limba română?<br />" +
											"Încearcă aplicația:<br /><br /><a href=\"https://play.google.com/store/apps/details?id=com.example.quizapp\" " +
											"style=\"text-decoration:none; color:black;\"><img src=\"icon-adm-40x40.png\" style=\"float:left; margin:0px 10px\" />" +
											"<b>Admitere10</b><br /><span style=\"font-size:0.8em; color:#333333;\">Teste pentru Bacalaureat și Admitere</span></a></div>"
										else
											""

								contentReplaced = contentReplaced.replace(
									"$" + "$" + "$" + "linkAdm" + "$" + "$" + "$",
									captchaLine)
							}

							// Its result is the lesson body. It fills the lesson placeholder, and
							// below, whether it is blank decides between the WebView and the
							// paid-content layout.
							val output = Globals.log.getOrCreateInstance(host).getLicense(category.sourceUrl, category.id.toInt())
							Globals.log.logDebug("CONTENT NDK: ", output)

							contentReplaced = contentReplaced.replace(
							  "$" + "$" + "$" + "lesson" + "$" + "$" + "$",
							  output
							)

							// If the fragment is already detached, activity is null and nothing is
							// posted, so the page stays unfilled.
							activity?.runOnUiThread(java.lang.Runnable {
								val fragmentLayout: ScrollView = view.findViewById(IdRes.lyPaidContent)
								webView = view.findViewById(IdRes.wvCatContent)
								// Tagged before the null check, so a missing WebView leaves no
								// tag.
								webView?.tag = "web" + pagePosition
								if (webView != null) {
									Globals.log.logDebug("LessonListFragment webview init")
									val webSettings = webView!!.settings
									webSettings.defaultTextEncodingName = "utf-8"
									webSettings.javaScriptEnabled = true
									// JavaScript must be on first, because the page calls the
									// bridge and showFormulas2 calls showFormulas through
									// javascript: URLs.
									webView!!.addJavascriptInterface(JsBridge(), AppSettings.Companion.getJsInterfaceName())
									webView!!.webChromeClient = WebChromeClient()
									webSettings.domStorageEnabled = true
									webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

									var pb = view.findViewById<ProgressBar>(IdRes.progressBarLoadCat)

									// Non-blank content shows the WebView and a progress bar; the
									// loading client receives the bar and the two colours.
									if (!output.isBlank()) {
										fragmentLayout.visibility = View.GONE
										webView!!.visibility = View.VISIBLE
										pb.visibility = View.VISIBLE

										var startColor =  ContextCompat.getColor(host.getContext(), ColorIds.cat_featured)
										val endColor = ContextCompat.getColor(host.getContext(), ColorIds.cat_featured)

										// In the favourites and tag-search modes the colour index
										// comes from the lesson's score, e.g. score 2 gives index
										// 1. Any index other than 0 to 3 keeps cat_featured as the
										// start colour.
										var posTest = listMode
										if (listMode == -2 || listMode == -3) {
											posTest = category.score - 1
										}

										when(posTest) {
											0 -> startColor = ContextCompat.getColor(host.getContext(), ColorIds.cat1_pdone)
											1 -> startColor = ContextCompat.getColor(host.getContext(), ColorIds.cat2_pdone)
											2 -> startColor = ContextCompat.getColor(host.getContext(), ColorIds.cat3_pdone)
											3 -> startColor = ContextCompat.getColor(host.getContext(), ColorIds.cat4_pdone)
										}
										val webLoadingClient = app.dbinit.LessonWebViewClient(activity?.applicationContext,
													pb, category, startColor, endColor, true)
										webView!!.webViewClient = webLoadingClient

										// The asset base URL lets relative paths in the template,
										// such as images and scripts, resolve from the assets
										// folder.
										webView!!.loadDataWithBaseURL("file:///android_asset/", contentReplaced,
												"text/html", "utf-8", null)
									} else {
										// Blank content shows the paid-content layout with its buy
										// text instead.
										fragmentLayout.visibility = View.VISIBLE
										webView!!.visibility = View.GONE
										pb.visibility = View.GONE
									}
								} else {
									Globals.log.logDebug("LessonListFragment webview null")
								}
							})
						} catch (ei: IOException) {
							Globals.log.logException(ei)
						}
					})
					t.start()
				} catch (e: Exception) {
					Globals.log.logException(e)
				}
			}
		}

		/**
		 * Each view is set in its own try, because a call before onViewCreated, or on a page
		 * without the "lesson" argument, reads a lateinit field that is not yet set and throws.
		 */
		fun showPromoButtons() {
			try {
				gotoAdsButton.visibility = View.VISIBLE
			} catch(e: Exception) {
				Globals.log.logException(e)
			}

			try {
				adsDescText.visibility = View.VISIBLE
			} catch(e: Exception) {
				Globals.log.logException(e)
			}
		}

		companion object LessonListFactory {
			/**
			 * Copies the values into fields rather than arguments, so they are lost if the system
			 * recreates the fragment.
			 */
			fun newInstance(cat: Lesson, pos: Int, listMode: Int, lessonChangeListener: LessonListener,
						host: HostProvider): LessonListFragment
			{
				Globals.log.logDebug("LessonListFragment newInstance: ", pos.toString(),
						", catID: ", cat.id.toString())
				val fragment = LessonListFragment()
				fragment.category = cat
				fragment.pagePosition = pos
				fragment.listMode = listMode
				fragment.lessonChangeListener = lessonChangeListener
				fragment.host = host
				return fragment
			}
		}
	}

	/**
	 * With this behaviour only the visible page reaches resumed; the others stay started.
	 */
	inner class LessonsPagerAdapter(fragmentManager: FragmentManager):
			FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
		override fun getCount(): Int {
			return categoryList.size
		}

		override fun getPageTitle(position: Int): CharSequence? {
			return categoryList[position].title
		}

		/**
		 * Builds a new page for a position; instantiateItem calls this only when no fragment
		 * exists for that position.
		 */
		override fun getItem(position: Int): Fragment {
			Globals.log.logDebug("LessonListFragment getItem() ", position.toString())
			val page = categoryList[position]
			val lessonListFragment = LessonListFragment.newInstance(page, position, listMode,
					lessonChangeListener, host)
			val args = Bundle()
			// Stored one-based, e.g. position 0 gives 1; the page checks only that the key is
			// present.
			args.putInt("lesson", position + 1)
			lessonListFragment.arguments = args
			return lessonListFragment
		}

		override fun instantiateItem(container: ViewGroup, position: Int): LessonListFragment {
			Globals.log.logDebug("LessonListFragment LessonsPagerAdapter instantiateItem: ",
				position.toString())
			// The cast holds because getItem only ever returns LessonListFragment.
			return super.instantiateItem(container, position) as LessonListFragment
		}
	}

	/**
	 * Fills every lateinit field and loads categoryList according to listMode before returning.
	 */
	companion object factory {
		fun newInstance(host: HostProvider, selectedCatID: Long, listMode: Int,
				lessonChangeListener: LessonListener, selectedTag: String = ""): LessonViewFragment {
			Globals.log.logDebug("LessonViewFragment newInstance selectedCatID: ", selectedCatID.toString())

			val categoryListFragment: LessonViewFragment = LessonViewFragment()
			categoryListFragment.host = host
			categoryListFragment.selectedCatId = selectedCatID
			categoryListFragment.listMode = listMode
			categoryListFragment.lessonChangeListener = lessonChangeListener
			// The selected lesson's createdAt holds its parent_id column and is used below as the
			// parent key.
			categoryListFragment.selectedCategory = Globals.log.getOrCreateInstance(host).getCategoryById(selectedCatID)
			categoryListFragment.selectedTag = selectedTag

			Globals.log.logDebug("LessonViewFragment newInstance catParent: ", categoryListFragment.selectedCategory.createdAt.toString())

			// Loads every row with favorite = 1, in the database's own order.
			if (listMode == -2) {
				// all important category
				val dbAdapter = Globals.log.getOrCreateInstance(host).dbAdapter
				val categoryDatum = if (dbAdapter != null) {
					dbAdapter.openReadableDb()
					// Every loaded lesson starts with completed set to this flag, which is false
					// when no settings object exists.
					val formulaNoClick = Globals.log.getInstance()?.isFormulaShownWithoutClick()?: false
					val c = dbAdapter.readableDb?.query("category",
								arrayOf("id", "nume",
										"content", "parent_id", "pos",
										"is_lesson", "free",
										"mem_done", "favorite",
										"has_formulas", "parent_lvl1",
										"parent_lvl2", "parent_lvl3")
								, "favorite = ?",
								arrayOf("1"), null, null, null)
					c?.moveToFirst()
					val catData: ArrayList<Lesson> = ArrayList()

					while (c != null && !c.isAfterLast) {
						val category: Lesson = Lesson(c.getLong(c.getColumnIndex("id")))
						category.title = c.getString(c.getColumnIndex("nume"))
						category.sourceUrl = c.getString(c.getColumnIndex("content"))
						// parent_id is stored in createdAt, and the parent_lvl columns become
						// score, position and groupId; only this branch reads them.
						category.createdAt = c.getLong(c.getColumnIndex("parent_id"))
						category.pageCount = c.getInt(c.getColumnIndex("pos"))
						category.endPage = c.getInt(c.getColumnIndex("is_lesson"))
						category.startPage = c.getInt(c.getColumnIndex("free"))
						category.wrongCount = c.getInt(c.getColumnIndex("mem_done"))
						category.progress = c.getInt(c.getColumnIndex("favorite"))
						category.correctCount = c.getInt(c.getColumnIndex("has_formulas"))
						category.score = c.getInt(c.getColumnIndex("parent_lvl1"))
						category.position = c.getInt(c.getColumnIndex("parent_lvl2"))
						category.groupId = c.getInt(c.getColumnIndex("parent_lvl3"))
						category.completed = formulaNoClick
						catData.add(category)
						c.moveToNext()
					}

					Globals.log.logDebug("Edu10DbAdapter getAllImportantCategories ", catData.size.toString())
					// An empty result still yields an empty list; a null adapter or cursor also
					// yields an empty list, giving a pager with no pages.
					c?.close()

					catData
				} else ArrayList()

				categoryListFragment.categoryList = categoryDatum
			}
			else if (listMode == -3) {
				// filter by tag to search in categories
				val tag = categoryListFragment.selectedTag
				Globals.log.logDebug("LessonViewFragment search ", tag)

				categoryListFragment.categoryList =
						Globals.log.getOrCreateInstance(categoryListFragment.host).getCategoriesByTag(categoryListFragment.selectedTag)
			}
			else {
				// Loads the lesson rows that share the selected lesson's parent, ordered by pos,
				// so the selected lesson appears among its siblings.
				val parentCatID = categoryListFragment.selectedCategory.createdAt

				val categoryData = run {
					val dbAdapter = Globals.log.getOrCreateInstance(host).dbAdapter

					if (dbAdapter != null) {
						Globals.log.logDebug("Edu10DbAdapter getAllCategoriesByParentIDForList")
						dbAdapter.openReadableDb()
						val formulaNoClick = Globals.log.getInstance()?.isFormulaShownWithoutClick() ?: false
						// Only rows with is_lesson = 1 match; score is not read here, so it keeps
						// whatever value Lesson gives it by default.
						val c = dbAdapter.readableDb?.query("category",
								arrayOf("id", "nume", "parent_id",
										"pos", "is_lesson", "free",
										"mem_done", "favorite",
										"has_formulas", "content")
								, "parent_id=? AND is_lesson=?",
								arrayOf(parentCatID.toString(), "1"), null, null, "pos")
						c?.moveToFirst()

						val catData: ArrayList<Lesson> = ArrayList()

						while (c != null && !c.isAfterLast) {
							val item: Lesson = Lesson(c.getLong(c.getColumnIndex("id")))
							item.title = c.getString(c.getColumnIndex("nume"))
							item.createdAt = c.getLong(c.getColumnIndex("parent_id"))
							item.pageCount = c.getInt(c.getColumnIndex("pos"))
							item.endPage = c.getInt(c.getColumnIndex("is_lesson"))
							item.startPage = c.getInt(c.getColumnIndex("free"))
							item.wrongCount = c.getInt(c.getColumnIndex("mem_done"))
							item.progress = c.getInt(c.getColumnIndex("favorite"))
							item.correctCount = c.getInt(c.getColumnIndex("has_formulas"))
							item.sourceUrl = c.getString(c.getColumnIndex("content"))
							item.completed = formulaNoClick
							catData.add(item)
							c.moveToNext()
						}

						c?.close()
						catData
					} else ArrayList()
				}

				categoryListFragment.categoryList = categoryData
			}

			return categoryListFragment
		}
	}
}
