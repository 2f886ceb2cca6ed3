/*
 * Runs the lesson-selection screen. onCreate sets the orientation from the shared Globals.log
 * instance, styles the action bar for the current tab, sets up the banner and, in
 * orientation-click mode, a rewarded ad. It then places a CategorySelectFragment wired to this
 * activity's page and category listeners. A category click either adds a LessonViewFragment in
 * place or hands off to startLessonsActivity. The listeners set lessonId, formulaVisible and
 * hasFormula and call invalidateOptionsMenu, and onCreateOptionsMenu reads those fields when it
 * rebuilds the menu.
 */
package ro.evlelor.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import androidx.core.content.ContextCompat
import c.t.c0
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import d.b.b.a.a.d_2
import d.b.b.a.a.u.b_2
import d.b.b.a.h.a.se
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.LayoutIds
import app.resources2.StringRes
import app.dbinit.BillingDialogs
import app.dbinit.Globals
import app.lesson.Lesson
import app.categories.ui.CategorySelectFragment
import app.categories.ui.LessonViewFragment
import app.listeners.HostProvider
import app.listeners.LessonListener
import app.listeners.CategoryListListener
import app.config.AppSettings
import app.listeners.RewardedAdListener
import app.listeners.SelectLessonAdListener
import app.listeners.SelectLessonShowRunnable

/**
 * Open so that subclasses supply the menu targets, startLessonsActivity and
 * onLessonSelected(Long); the base versions do nothing or only log.
 */
open class ActSelectLesson: AppCompatActivity() {

    /**
     * Looked up from the layout again in both onCreate and onResume, and hidden whenever
     * syncPremiumCategories returns true.
     */
    @JvmField var adView : AdView? = null
    /**
     * Stays null unless onCreate runs in orientation-click mode with premium sync returning false.
     */
    private var rewardedAd : b_2? = null
    private var selectLessonText : TextView? = null

    /**
     * Copied from the selected lesson's completed flag. It picks the toggle icon: touch_off while
     * true, touch_on while false.
     */
    var formulaVisible = false

    /**
     * True when the selected lesson has correctCount above zero; with orientation clicks it
     * decides whether the toggle item is added.
     */
    var hasFormula = false
    /**
     * Zero-based page of the category pager; defaults to 1 when the intent has no selectedTabIndex
     * extra.
     */
    var tabIndex = 1
    /**
     * Stays at -1 until a category is shown in the in-place lesson view.
     */
    var fragmentLessonId : Long = -1
    var lessonId : Long = 0

    var analytics: FirebaseAnalytics? = null

    /**
     * Gives fragments and the shared instance the application context for lasting use and this
     * activity for UI work.
     */
    private val contextProvider = object : HostProvider {
        override fun getContext(): Context = this@ActSelectLesson.applicationContext

        override fun getActivity() = this@ActSelectLesson
    }

    /**
     * Does nothing while rewardedAd is null, so it only has effect after onCreate created the ad.
     */
    fun loadRewardedVideoAd() {
        Globals.log.logDebug("APP_ADS_REWARDED loadRewardedVideoAd")
        rewardedAd?.let {
            val unitId = resources.getString(StringRes.rewarded_ad_unit_id)
            val adRequest = d_2.a().a()
            (it as se).a(unitId, adRequest.a)
        }
    }

    override fun onDestroy() {
        Globals.log.logDebug("ActSelectLesson onDestroy")
        super.onDestroy()
    }

    override fun onResume () {
        super.onResume()

        // Called on every resume, so setupBillingClient runs each time the screen returns to the
        // foreground.
        Globals.log.getOrCreateInstance(contextProvider).setupBillingClient()

        adView = findViewById<AdView>(IdRes.adView)
        // Repeats the premium check from onCreate; a true result hides the banner, a false one
        // leaves its visibility unchanged.
        Globals.log.getInstance()?.let {
            if (it.syncPremiumCategories())
            adView?.setVisibility(View.GONE)
        }

        // Re-applied on resume; the Boolean result is not used here.
        applyOrientation()
    }

    /**
     * Only page selection is handled, keeping tabIndex in step so new lesson views and
     * startLessonsActivity receive the visible tab.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {

            Globals.log.logDebug("OnPageChangeListener: ", position)

            tabIndex = position
            updateTabTitle(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
    }

    private fun updateTabTitle(position: Int) {

        val ab = supportActionBar

        // Category ids start at 1 while pages start at 0, so page 2 looks up category 3; a missing
        // category falls back to Lesson(-1L) for the title.
        val cat = Globals.log.getInstance()?.getCategoryById((1).toLong()+position) ?: Lesson(-1L)
        ab?.title = cat.title

        var drawableId : Int
        var statusBarColor : Int
        // Only pages 0 to 3 have colours; any other position returns after setting the title,
        // leaving the previous background and status bar.
        when (position) {
            0 -> {
                drawableId = DrawableIds.actionbar_cat_1
                statusBarColor = ColorIds.cat1_pdone
            }

            1 -> {
                drawableId = DrawableIds.actionbar_cat_2
                statusBarColor = ColorIds.cat2_pdone
            }

            2 -> {
                drawableId = DrawableIds.actionbar_cat_3
                statusBarColor = ColorIds.cat3_pdone
            }

            3 -> {
                drawableId = DrawableIds.actionbar_cat_4
                statusBarColor = ColorIds.cat4_pdone
            }

            else -> return
        }

        ab?.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), drawableId))
        Globals.log.setStatusBarColor(this, statusBarColor)

    }

    // Passed to the lesson view fragment
    private val lessonListener = object : LessonListener {

        // Makes the lesson current and rebuilds the menu so the formula toggle follows its
        // completed and correctCount values.
        override fun onLessonSelected(cat: Lesson) {

            Globals.log.logDebug("onLessonSelected: ", cat.title)

            Globals.log.getInstance()?.incrementCategoryOpened(cat.id)

            lessonId = cat.id

            formulaVisible = cat.completed
            hasFormula = (cat.correctCount > 0)

            invalidateOptionsMenu()

        }

        // With a network, the rewarded ad is shown when it exists and passes its check, otherwise
        // the ads dialog; without a network, the internet dialog.
        override fun onGotoAds(groupId: Long) {

            lessonId = groupId

            var dialog : AlertDialog.Builder

            if (Globals.log.getInstance()?.isNetworkAvailable() == true) {

                // The null check comes first, so the cast is only made on an existing ad.
                if ((rewardedAd != null) && (rewardedAd as se).a()) {
                    (rewardedAd as se?)?.b()
                    return
                }

                dialog = BillingDialogs.companion.adsDialog(this@ActSelectLesson)
            }
            else {
                dialog = BillingDialogs.companion.internetDialog(this@ActSelectLesson)
            }

            dialog
                    .show()
        }

        override fun onGotoBuy(groupId: Long) {

            // Resolves to the activity's open onLessonSelected(Long), not this listener's method
            // of the same name, so a subclass decides what buying does.
            onLessonSelected(groupId)

        }

    }

    open fun onLessonSelected (id: Long) {
    }

    private val categoryListener = object : CategoryListListener {

        // Counts the open first, then branches on orientation-click mode: in place, or through
        // startLessonsActivity.
        override fun onLessonClicked(cat: Lesson) {

            Globals.log.getInstance()?.incrementCategoryOpened(cat.id)

            if (Globals.log.getInstance()?.isOrientationClickEnabled() == true) {

                fragmentLessonId = cat.id

                // Analytics name is summary, arrow, title, e.g. "Algebra -> Fractions".
                val next = cat.summary + " -> " + cat.title

                var ft = supportFragmentManager.beginTransaction()
                // Uses add rather than replace, so a later findFragmentById on this container
                // resolves to the most recently added lesson view.
                ft.add(IdRes.frLessonView, LessonViewFragment
                        .factory
                        .newInstance(contextProvider,
                                fragmentLessonId,
                                tabIndex,
                                lessonListener))
                ft.commit()

                // selectLessonText is only looked up in orientation-click mode; the prompt is
                // hidden once a lesson is shown.
                selectLessonText?.let {
                    it.setVisibility(View.GONE)
                }

                lessonId = cat.id

                formulaVisible = cat.completed
                hasFormula = (cat.correctCount > 0)

                invalidateOptionsMenu()

                logSelectContent(cat.id, next)

            } else {

                logSelectContent(cat.id, cat.summary + " -> " + cat.title)

                startLessonsActivity(cat, tabIndex)

            }
        }

        override fun onTitleChanged(name: String) {

            supportActionBar?.subtitle = name
        }

    }

    /**
     * Base version only logs; subclasses open the lesson screen with the category and tab index.
     */
    open fun startLessonsActivity(cat: Lesson, index: Int) {

        Globals.log.logDebug ("ActSelectLesson startLessonsActivity Edu10: ", cat.title)

    }

    override fun onCreateOptionsMenu (menu: Menu) : Boolean {
        // Five entries go under one submenu whose item is always shown as the vertical-dots icon.
        val subMenu1 = menu.addSubMenu("Action Item")
        subMenu1.add(Menu.NONE, IdRes.ID_ACTION_SETTINGS, Menu.NONE, StringRes.title_act_settings);
        subMenu1.add(Menu.NONE, IdRes.ID_ACTION_VERSIONS, Menu.NONE, StringRes.title_act_update_version);
        subMenu1.add(Menu.NONE, IdRes.ID_ACTION_ABOUT_US, Menu.NONE, StringRes.title_act_about_us);
        subMenu1.add(Menu.NONE, IdRes.ID_ACTION_NEWS, Menu.NONE, StringRes.title_act_news);
        subMenu1.add(Menu.NONE, IdRes.ID_ACTION_UPGRADE, Menu.NONE, StringRes.title_act_upgrade);
        val subMenu = subMenu1.getItem()
        subMenu.setIcon(DrawableIds.ic_more_vert_white_24dp)
        subMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The toggle appears only for a lesson with correct answers in orientation-click mode.
        if (hasFormula && Globals.log.getInstance()?.isOrientationClickEnabled() == true) {
            val item = menu.add(Menu.NONE, IdRes.ID_ACTION_TOGGLE_FORMULA, Menu.NONE, getString(StringRes.toggle_formula))
            if (formulaVisible)
                item?.setIcon(DrawableIds.touch_off)
            else
                item?.setIcon(DrawableIds.touch_on)
            item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        // The news entry was added above and is only hidden here, so its id can still be found.
        if (!AppSettings.isNewsEnabled()) {
            val item = menu.findItem(IdRes.ID_ACTION_NEWS)
            item?.setVisible(false)
        }

        super.onCreateOptionsMenu(menu)
        return true
    }

    open fun openSettings () {}
    open fun openVersions () {}
    open fun openAboutUs () {}
    open fun openNews () {}
    open fun openUpgrade () {}

    override fun onOptionsItemSelected (item: MenuItem) : Boolean {

        val id = item.getItemId()

        // Every branch falls through to super, which still receives the item afterwards.
        when (id) {
            android.R.id.home ->
                onBackPressed()

            IdRes.ID_ACTION_SETTINGS -> openSettings()

            IdRes.ID_ACTION_VERSIONS -> openVersions()

            IdRes.ID_ACTION_REPORTS -> {
            }

            IdRes.ID_ACTION_NEWS -> openNews()

            IdRes.ID_ACTION_UPGRADE -> openUpgrade()

            IdRes.ID_ACTION_ABOUT_US -> openAboutUs()

            // Before the flip, a true formulaVisible sets touch_on, so the icon matches the new
            // state that the fragment then receives.
            IdRes.ID_ACTION_TOGGLE_FORMULA -> {

                val fragment = (supportFragmentManager.findFragmentById(IdRes.frLessonView) as LessonViewFragment)

                item.setIcon(if (formulaVisible)
                    ContextCompat.getDrawable(getApplicationContext(), DrawableIds.touch_on)
                else
                    ContextCompat.getDrawable(getApplicationContext(), DrawableIds.touch_off))

                formulaVisible = !formulaVisible

                fragment.showFormulas2(formulaVisible)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Returns false while the requested orientation is not yet applied
    private fun applyOrientation() : Boolean {

        // Orientation-click mode wants sensor landscape, otherwise portrait. When a change is
        // requested, the result compares the current configuration, e.g. a portrait device asked
        // for landscape returns false, and onCreate stops early.
        val orientation = requestedOrientation

        if (Globals.log.getInstance()?.isOrientationClickEnabled() == true) {

            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE != orientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                return (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            }
        } else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            return (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        }

        // Already in the wanted mode, so nothing changed.
        return true
    }

    fun logSelectContent(id: Long, name: String) {

        var b = Bundle()

        b.putString(FirebaseAnalytics.Param.ITEM_ID, id.toString())
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
        b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "lesson")
        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "select_lesson")

        // Nothing is sent while analytics is null, that is before onCreate assigns it.
        analytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b)

    }
    public override
    fun onCreate(savedInstanceState: Bundle?) {

        Globals.log.logDebug("ActSelectLesson onCreate EDU10")

        super.onCreate(savedInstanceState)

        // Creates the shared instance that applyOrientation and every later getInstance call rely
        // on.
        Globals.log.getOrCreateInstance(contextProvider)

        // Skips layout and fragments while the orientation is about to change.
        if (!applyOrientation()) return

        analytics = FirebaseAnalytics.getInstance(this)

        // Read before updateTabTitle and the category fragment, which both take it.
        tabIndex = this.getIntent().getIntExtra("selectedTabIndex", 1)

        setContentView(LayoutIds.act_select_lesson)

        val ab = supportActionBar
        ab?.setDisplayShowHomeEnabled(true)
        ab?.setDisplayHomeAsUpEnabled(true)

        updateTabTitle(tabIndex)

        adView = findViewById<AdView>(IdRes.adView)
        // Premium hides the banner. Otherwise a show runnable is posted when offline, and the ad
        // is requested either way, with a listener holding the same request.
        if (Globals.log.getInstance()?.syncPremiumCategories() == true) {
            adView?.setVisibility(View.GONE)
        } else {

            if (!(Globals.log.getInstance()?.isNetworkAvailable() ?: false)) {
                adView?.post(SelectLessonShowRunnable(this))
            }

            val adRequest = d_2.a().a()
            adView?.a(adRequest)

            adView?.setAdListener(SelectLessonAdListener(this, adRequest))
        }

        Globals.log.getInstance()?.let {
            if (it.isOrientationClickEnabled()) {

                if (!it.syncPremiumCategories()) {

                    // The listener is attached before the first load is started.
                    rewardedAd = c0.a(this)
                    (rewardedAd as se?)?.a(RewardedAdListener(this))
                    loadRewardedVideoAd()

                }

                selectLessonText = findViewById<TextView>(IdRes.txtSelectLesson)

            }

        }

        val ft = supportFragmentManager.beginTransaction()

        val fragment = CategorySelectFragment.factory.newInstance(
                this.contextProvider,
                this.tabIndex,
                this.pageChangeListener,
                this.categoryListener)

        // replace keeps a single category fragment even when a fragment restored after recreation
        // already sits in the container.
        ft.replace(IdRes.frAllCategories, fragment)
        ft.commit()

    }

    public override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 500 is handled; other results go to super alone.
        if (requestCode == 500) {

            // Re-attach the categories fragment so that it is redrawn
            val ft = supportFragmentManager.beginTransaction()
            val fragment = supportFragmentManager.findFragmentById(IdRes.frAllCategories)
            // Detach and attach in one transaction rebuild the fragment's view without creating a
            // new instance.
            if (fragment != null) {
                ft.detach(fragment)
                ft.attach(fragment)
                ft.commit()
            }

        }

    }
}
