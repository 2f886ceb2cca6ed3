/*
 * Runs a search screen that fixes the screen orientation, sets up the action bar and a banner ad,
 * and shows a CategorySearchFragment that reports lesson picks back through CategorySearchHandler.
 * The options menu holds a SearchView, which passes the trimmed query and close events to that
 * fragment. When the orientation-click setting of the Globals.log instance is on, the screen is
 * landscape and picked lessons open in a side LessonViewFragment. lessonListener then records the
 * lesson so the menu can offer a formula toggle. Otherwise the screen is portrait and picks go to
 * startLessonsActivity, which subclasses override along with the empty navigation hooks.
 */
package ro.evlelor.activities

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import c.t.c0
import com.google.android.gms.ads.AdView
import d.b.b.a.a.d_2
import d.b.b.a.a.u.b_2
import d.b.b.a.h.a.se
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.LayoutIds
import app.resources2.StringRes
import app.listeners.RewardedAdLoadCallback
import app.listeners.SearchAdListener
import app.listeners.SearchShowRunnable
import app.dbinit.BillingDialogs
import app.dbinit.Globals
import app.lesson.Lesson
import app.categories.ui.CategorySearchFragment
import app.categories.ui.LessonViewFragment
import app.listeners.HostProvider
import app.listeners.LessonListener
import app.config.AppSettings

open class ActSearch() : AppCompatActivity(), View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Looked up only in orientation-click mode, so it stays null otherwise and is used through a
     * safe call.
     */
    private var selectLessonText: TextView? = null
    /**
     * Set both when a lesson is shown and when onGotoAds is called.
     */
    var lessonId: Long = 0
    /**
     * Toggle state: it starts as lesson.completed, is flipped by the menu item, and picks the
     * toggle icon.
     */
    private var formulaOn: Boolean = false
    /**
     * True when the shown lesson has a correctCount above zero; the formula toggle is added only
     * when this is true and onCategories is false.
     */
    private var hasFormula: Boolean = false
    private var reservedFlag: Boolean = false

    @JvmField var adView: AdView? = null


    /**
     * Created only in orientation-click mode for non-premium users, so loadRewardedAd and
     * onGotoAds check it for null first.
     */
    private var rewardedAd: b_2? = null

    var appBar: ActionBar? = null
    var searchView: SearchView? = null
    internal var searchText: AutoCompleteTextView? = null
    /**
     * Assigned near the end of onCreate, after enforceOrientation succeeds; hideKeyboard, the
     * query callbacks and onClose all need it to be set.
     */
    internal lateinit var frCategories: CategorySearchFragment
    /**
     * Chooses whether the menu holds the SearchView and what the home button does.
     */
    var onCategories: Boolean = false
    /**
     * Stores the trimmed query; each menu rebuild writes it back into searchText, so the typed
     * text survives invalidateOptionsMenu.
     */
    private var query: String = ""
    /**
     * The same source id is passed with every opened lesson, both to LessonViewFragment and to
     * startLessonsActivity.
     */
    private val sourceId: Int = -3

    var pageTitle = ""

    /**
     * Gives fragments and Globals.log this activity, but hands out the application context rather
     * than the activity as the context.
     */
    private val hostCallback = object : HostProvider {
        override fun getActivity(): FragmentActivity = this@ActSearch

        override fun getContext(): Context = this@ActSearch.applicationContext
    }

    private val lessonSelector = CategorySearchHandler()

    /**
     * Receives picks from the category fragment and chooses between the side pane and
     * startLessonsActivity.
     */
    inner class CategorySearchHandler : CategorySearchFragmentListener {
        @JvmField val activity: ActSearch = this@ActSearch

        fun getHostActivity(): FragmentActivity = activity

        fun onLessonSelected(lesson: Lesson) {

            Globals.log.logDebug("ActSearch select lesson ", lesson.title)

            // If Globals.log has no instance yet, c is null and the pick goes to
            // startLessonsActivity.
            val c = Globals.log.getInstance()
            // In orientation-click mode the lesson opens in the side pane and the placeholder text
            // is hidden. Otherwise it goes to startLessonsActivity.
            if (c != null && c.isOrientationClickEnabled()) {
                Globals.log.logDebug("ActSearch select lesson landscape")

                val ft = supportFragmentManager.beginTransaction()

                // Uses add rather than replace, so any lesson fragments already in frLessonView
                // stay in that container.
                ft.add(IdRes.frLessonView, LessonViewFragment.factory.newInstance(hostCallback, lesson.id, sourceId, lessonListener, pageTitle))
                ft.commit()

                selectLessonText?.setVisibility(View.GONE)
            } else {
                startLessonsActivity(lesson, sourceId)
            }
        }
    }

    /**
     * Handed to every LessonViewFragment; it reports the lesson being shown and the ad and buy
     * requests.
     */
    private val lessonListener = object : LessonListener {
        override fun onLessonSelected(lesson: Lesson) {
            Globals.log.logDebug("onLessonSelected: ", lesson.title)

            val c = Globals.log.getInstance()
            c?.incrementCategoryOpened(lesson.id)

            lessonId = lesson.id
            // Example: a lesson with completed false and correctCount 3 gives formulaOn false and
            // hasFormula true, so the rebuilt menu shows the toggle with the touch_on icon.
            this@ActSearch.formulaOn = lesson.completed
            this@ActSearch.hasFormula = lesson.correctCount > 0

            this@ActSearch.invalidateOptionsMenu()
        }

        // With a network, a present rewardedAd whose a() check returns true gets b() called and no
        // dialog is shown; otherwise the ads dialog appears. With no network or no instance, the
        // internet dialog appears.
        override fun onGotoAds(id: Long) {
            lessonId = id

            val c = Globals.log.getInstance()

            val builder: AlertDialog.Builder

            if (c != null && c.isNetworkAvailable()) {
                if (rewardedAd != null && (rewardedAd as se).a()) {
                    (rewardedAd as se?)?.b()
                    return
                } else {
                    builder = BillingDialogs.companion.adsDialog(this@ActSearch)
                }

            } else
                builder = BillingDialogs.companion.internetDialog(this@ActSearch)


            builder.show()
        }

        override fun onGotoBuy(id: Long) {
            // Inside this object a Long argument resolves to the activity's open
            // onLessonSelected(Long), not to the Lesson overload above.
            onLessonSelected(id)
        }
    }

    /**
     * The base version only logs, so in portrait mode a pick does nothing more unless a subclass
     * overrides this.
     */
    open fun startLessonsActivity(lesson: Lesson, sourceId: Int) {
        Globals.log.logDebug("ActSearch startLessonsActivity Edu10: ", lesson.title)
    }

    /**
     * This and the next three hooks are empty, so their menu items do nothing until a subclass
     * overrides them.
     */
    open fun openNews() {

    }

    open fun openSettings() {

    }

    open fun openAboutUs() {

    }

    open fun openVersions() {

    }

    /**
     * Hides the soft keyboard for the focused view and clears its focus, then moves focus to the
     * visible list. If both lists are visible, tagListView asks last and ends up with the focus.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val currentFocusView = currentFocus
        if (currentFocusView != null) {
            imm.hideSoftInputFromWindow(currentFocusView.windowToken, 0)
            currentFocusView.clearFocus()
        }

        val categories = frCategories.categoriesFrame

        if (categories != null && categories.visibility == View.VISIBLE) {
            categories.requestFocus()
            categories.requestFocusFromTouch()
        }

        val tags = frCategories.tagListView
        if (tags != null && tags.visibility == View.VISIBLE) {
            tags.requestFocus()
            tags.requestFocusFromTouch()
        }
    }

    open fun onLessonSelected(id: Long) {
    }

    override fun onQueryTextSubmit(newText: String?): Boolean {
        // Only a blank submitted text reaches showTagResults; returning true marks the submit as
        // handled.
        if (newText != null && newText.isBlank()) {
            frCategories.showTagResults(newText)
        }

        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // The raw text is compared with the stored trimmed query. Example: "abc " against a stored
        // "abc" differs, so "abc" is sent again; an exact repeat only hides the keyboard. A null
        // text is stored as "".
        if (query != newText) {
            query = newText.orEmpty().trim { it <= ' ' }
            frCategories.onQueryChanged(query)
        } else
            hideKeyboard()

        return true
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Globals.log.logDebug("ActSearch onCreate EDU10")
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.act_search)

        // Must come before enforceOrientation, which reads the instance this call creates.
        Globals.log.getOrCreateInstance(hostCallback)

        val enforcedOrientation = enforceOrientation()

        // If the current configuration does not yet match the orientation just requested, onCreate
        // stops before building any UI.
        if (!enforcedOrientation)
            return

        appBar = supportActionBar
        appBar?.setDisplayHomeAsUpEnabled(true)
        appBar?.setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, DrawableIds.actionbar_info_pages))
        Globals.log.setStatusBarColor(this, ColorIds.actionbar_info_pages)


        // Look up the AdView as a resource and load a request.
        adView = findViewById<AdView>(IdRes.adView)


        val globals = Globals.log.getInstance()
        // Premium users get a hidden ad and no request.
        if (globals != null && globals.syncPremiumCategories())
            adView?.setVisibility(View.GONE)
        else {
            // Without a network, SearchShowRunnable is posted on the ad view, but the request
            // below is still made.
            if (Globals.log.getInstance()?.isNetworkAvailable() != true)
                adView?.post(SearchShowRunnable(this))

            val adRequest = d_2.a().a()
            adView?.a(adRequest)
            // The listener gets the same request object that was just loaded.
            adView?.setAdListener(SearchAdListener(this, adRequest))
        }
        val c = Globals.log.getInstance()
        if (c != null && c.isOrientationClickEnabled()) {
            val current = Globals.log.getInstance()
            // Rewarded ads are set up only in orientation-click mode and only for non-premium
            // users.
            if (current == null || !current.syncPremiumCategories()) {
                // Configurarea sursei de reclame video recompensate
                rewardedAd = c0.a(this)
                (rewardedAd as se?)?.a(RewardedAdLoadCallback(this))

                loadRewardedAd()
            }

            selectLessonText = findViewById<TextView>(IdRes.txtSelectLesson)
        }


        frCategories = CategorySearchFragment.factory.newInstance(hostCallback, lessonSelector)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(IdRes.frSearchCategories, frCategories)
        transaction.commit()

        // Set so that the first menu build embeds the SearchView.
        onCategories = true
        frCategories.activateSearch()

        hideKeyboard()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Starts true; after the first build a rebuild sees a non-null searchView and hides the
        // keyboard below.
        var searchWasNull = true


        if (onCategories) {
            searchWasNull = searchView == null

            menu.clear()

            // Every rebuild in categories mode clears the menu and makes a new SearchView bound to
            // this activity.
            searchView = SearchView(supportActionBar?.themedContext)
            searchView!!.setQueryHint(resources.getString(StringRes.search_hint))
            searchView!!.setFocusable(true)
            searchView!!.setIconified(false)
            searchView!!.setIconifiedByDefault(false)
            searchView!!.setOnQueryTextListener(this)
            searchView!!.setOnCloseListener(this)

            val add = menu.add(Menu.NONE, IdRes.ID_ACTION_SEARCH, 1, resources.getString(StringRes.search_hint)).setIcon(DrawableIds.search)

            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            searchText = searchView?.findViewById<AutoCompleteTextView>(IdRes.search_src_text)
            searchText?.setHintTextColor(ContextCompat.getColor(applicationContext, ColorIds.white))

            if (searchView?.parent == null) {
                add.actionView = searchView
                add.expandActionView()
            }

            searchText?.setText(query)

            if (!searchWasNull)
                hideKeyboard()

        } else if (hasFormula) {
            val c = Globals.log.getInstance()
            if (c != null && c.isOrientationClickEnabled()) {
                val menuItem = menu.add(Menu.NONE, IdRes.ID_ACTION_TOGGLE_FORMULA, Menu.NONE, getString(StringRes.toggle_formula))
                if (formulaOn)
                    menuItem?.setIcon(DrawableIds.touch_off)
                else
                    menuItem?.setIcon(DrawableIds.touch_on)
                menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        }

        if (!AppSettings.isNewsEnabled()) {
            // findItem returns null when no news item exists, so hiding it is skipped.
            val item = menu.findItem(IdRes.ID_ACTION_NEWS)
            item?.setVisible(false)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        if (id == android.R.id.home) {
            // On the category list, home goes back; otherwise it returns to search mode and
            // rebuilds the menu.
            if (onCategories) {
                onBackPressed()
            } else {
                frCategories.activateSearch()
                onCategories = true
                invalidateOptionsMenu()
            }
        } else if (id == IdRes.ID_ACTION_SETTINGS) {
            openSettings()
        } else if (id == IdRes.ID_ACTION_VERSIONS) {
            openVersions()
        } else if (id == IdRes.ID_ACTION_REPORTS) {
        } else if (id == IdRes.ID_ACTION_NEWS) {
            openNews()
        } else if (id == IdRes.ID_ACTION_ABOUT_US) {
            openAboutUs()
        } else if (id == IdRes.ID_ACTION_TOGGLE_FORMULA) {
            // Needs a LessonViewFragment in frLessonView; the non-null cast fails if that
            // container is empty.
            val lessonViewFragment = supportFragmentManager.findFragmentById(IdRes.frLessonView) as LessonViewFragment

            var drawableId = DrawableIds.touch_off
            // The icon is chosen from the state before the flip. Example: formulaOn true sets
            // touch_on and then becomes false, which matches what onCreateOptionsMenu shows for
            // false.
            if (formulaOn)
                drawableId = DrawableIds.touch_on

            item.setIcon(ContextCompat.getDrawable(applicationContext, drawableId))

            formulaOn = !formulaOn
            lessonViewFragment.showFormulas2(formulaOn)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Billing setup and the premium ad check run again on every resume; the enforceOrientation
        // result is ignored here.
        Globals.log.getOrCreateInstance(hostCallback).setupBillingClient()

        val c = Globals.log.getInstance()
        if (c != null && c.syncPremiumCategories())
            adView?.setVisibility(View.GONE)

        enforceOrientation()
    }

    override fun onClose(): Boolean {
        // Closing the SearchView resets the fragment's filter to an empty query.
        frCategories.onQueryChanged("")
        return true
    }

    fun loadRewardedAd() {

        Globals.log.logDebug("APP_ADS_REWARDED loadRewardedVideoAd")

        // Does nothing when rewardedAd is null; the ad unit id comes from a string resource.
        if (rewardedAd != null)
            (rewardedAd as se).a(getString(StringRes.rewarded_ad_unit_id),
                  d_2.a().a().a)
    }

    /**
     * Returns true if the wanted orientation was already requested. Otherwise it requests it and
     * returns whether the current configuration already matches. Example: with orientation-click
     * on, nothing requested yet and a portrait device, it requests sensor landscape and returns
     * false. A null instance takes the portrait branch.
     */
    private fun enforceOrientation(): Boolean {
        val currentOrientation = this.requestedOrientation
        val c = Globals.log.getInstance()
        if (c != null && c.isOrientationClickEnabled()) {
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE != currentOrientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

                return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            }
        } else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != currentOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            return resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
        }

        return true
    }

    /**
     * Has no members and is implemented by CategorySearchHandler, so it serves only as a type for
     * that handler.
     */
    interface CategorySearchFragmentListener
}
