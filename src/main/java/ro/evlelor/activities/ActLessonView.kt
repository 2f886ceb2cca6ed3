/*
 * Shows one lesson category chosen by intent extras and hosts a LessonViewFragment for it.
 * onCreate looks the category up through the Globals.log instance, colours the action bar and
 * status bar by its status, and sets up the banner and the rewardedAd object unless premium is
 * active. It then adds the fragment, passing it lessonListener and host. The fragment reports back
 * through lessonListener, which updates currentCategoryId, touchEnabled and hasLessons and
 * invalidates the options menu so the formula toggle is rebuilt. The pause, resume and destroy
 * callbacks forward to rewardedAd, and empty open hooks are left for subclasses.
 */
package ro.evlelor.activities

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.listeners.HostProvider
import app.listeners.LessonListener
import app.categories.ui.LessonViewFragment
import app.config.AppSettings
import app.dbinit.BillingDialogs
import app.dbinit.Globals
import app.lesson.Lesson
import app.listeners.LessonViewAdListener
import app.listeners.LessonViewShowRunnable
import app.listeners.RewardedAdListener
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.LayoutIds
import app.resources2.StringRes
import c.t.c0
import com.google.android.gms.ads.AdView
import d.b.b.a.a.d_2
import d.b.b.a.a.u.b_2
import d.b.b.a.h.a.se

/**
 * Activity displaying a lesson
 */
open class ActLessonView : AppCompatActivity() {

    /**
     * Comes from the "selectedCategoryID" extra and is 0 when the extra is absent.
     */
    private var selectedCategoryId: Long = 0
    /**
     * A value of -3 takes a separate path: the status is derived from the score, and the fragment
     * also receives the "selectedTag" extra.
     */
    private var selectedTabIndex: Int = 0
    /**
     * Assigned in onCreate and falls back to Lesson(-1) when the lookup returns null. Reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var selectedCategory: Lesson
    /**
     * Starts equal to selectedCategoryId and is later overwritten by onLessonSelected and
     * onGotoAds.
     */
    var currentCategoryId = 0L
    /**
     * Passed to showFormulas2 and used to pick the toggle icon. touch_off is shown while this is
     * true, and touch_on while it is false.
     */
    var touchEnabled = false
    /**
     * Does nothing while rewardedAd is null, which is the case when premium was active in
     * onCreate. refreshRewardedAd also calls this.
     */
    fun loadRewardedVideoAd() {
        Globals.log.logDebug("APP_ADS_REWARDED loadRewardedVideoAd")
        rewardedAd?.let {
            (it as se).a(
                resources.getString(StringRes.rewarded_ad_unit_id),
                d_2.a().a().a
            )
        }
    }

    /**
     * Decides whether onCreateOptionsMenu adds the formula toggle item.
     */
    var hasLessons = false
    @JvmField var adView: AdView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.act_lesson_view)

        val i = intent
        // Both extras default to 0 when they are missing.
        selectedCategoryId = i.getLongExtra("selectedCategoryID", 0)
        selectedTabIndex = i.getIntExtra("selectedTabIndex", 0)
        currentCategoryId = selectedCategoryId

        //find out if there are any lessons here, to show option in options menu
        val currentCategory = Globals.log.getOrCreateInstance(host).getCategoryById(currentCategoryId)
        // A null category counts as zero correct answers. For example, correctCount 3 gives true
        // and correctCount 0 gives false.
        hasLessons = (currentCategory?.correctCount ?: 0) > 0

        Globals.log.logDebug("ActLessonView onCreate Edu10, ", selectedCategoryId.toString())

        // make sure the global instance exists
        Globals.log.getOrCreateInstance(host)
        // Falls back to false when no instance exists.
        touchEnabled = Globals.log.getInstance()?.isFormulaShownWithoutClick() ?: false
        // set the support action bar
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // retrieve selected category
        selectedCategory = Globals.log.getInstance()?.getCategoryById(selectedCategoryId) ?: Lesson (-1)

        // update status with selected status
        selectedCategory.status = selectedTabIndex

        Globals.log.logDebug(
            "ActLessonView tab: ",
            selectedTabIndex .toString(),
            ", catID: ",
            selectedCategoryId.toString(),
            ", parent1: ", selectedCategory.score.toString())
        // For tab -3, the status set just above is replaced by score minus one. For example, score
        // 2 gives status 1, which selects the cat_2 colours. For every other tab the status equals
        // the tab index.
        if (selectedTabIndex == -3) {
            selectedCategory.status = selectedCategory.score -1
        }
        // A status outside -3 and 0..3, such as -1 or 4, matches no branch, so the default action
        // bar and status bar stay as they are.
        when (selectedCategory.status) {
            -3 -> {
                supportActionBar?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        DrawableIds.actionbar_info_pages)
                )
                Globals.log.setStatusBarColor(this, ColorIds.actionbar_info_pages)
            }
            -2 -> {
                supportActionBar?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        DrawableIds.actionbar_featured)
                )
                Globals.log.setStatusBarColor(this, ColorIds.cat_featured)
            }
            0 -> {
                supportActionBar?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        DrawableIds.actionbar_cat_1)
                )
                Globals.log.setStatusBarColor(this, ColorIds.cat1_pdone)
            }
            1 -> {
                supportActionBar?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        DrawableIds.actionbar_cat_2)
                )
                Globals.log.setStatusBarColor(this, ColorIds.cat2_pdone)
            }
            2 -> {
                supportActionBar?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        DrawableIds.actionbar_cat_3)
                )
                Globals.log.setStatusBarColor(this, ColorIds.cat3_pdone)
            }
            3 -> {
                supportActionBar?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        DrawableIds.actionbar_cat_4)
                )
                Globals.log.setStatusBarColor(this, ColorIds.cat4_pdone)
            }
        }
        // Set the title of the activity
        supportActionBar?.title = selectedCategory.title

        // find ad banner view
        adView = findViewById<AdView>(IdRes.adView)

        // hide ads if premium is enabled
        val premium1 = Globals.log.getInstance()?.syncPremiumCategories()
        // premium1 is nullable, so a missing instance is treated as not premium.
        if (premium1 == true) {
            adView?.visibility = View.GONE
        } else {
            val wifiConnected = Globals.log.getInstance()?.isNetworkAvailable()
            // The runnable is posted whenever network availability is not confirmed, which
            // includes the case where no instance exists.
            if (wifiConnected != true) {
                adView?.post(LessonViewShowRunnable(this))
            }

            // This same value is passed both to adView.a and to LessonViewAdListener.
            val adRequest = d_2.a().a()

            // Start loading the ad in the background.
            adView?.a(adRequest)

            // Set an AdListener.
            adView?.adListener = LessonViewAdListener(this, adRequest)

        }
        // Premium is checked again here instead of reusing premium1. When premium is active,
        // rewardedAd stays null and every later rewardedAd?.let call is skipped.
        if (Globals.log.getInstance()?.syncPremiumCategories() != true) {
            //initializing the RewardedVideoAdListener
            rewardedAd = c0.a(this)
            // The listener is attached before loadRewardedVideoAd runs just below.
            rewardedAd?.let { (it as se).a(RewardedAdListener(this)) }

            loadRewardedVideoAd()
        }

        // add fragment
        val ft = supportFragmentManager.beginTransaction()


        val fragment: LessonViewFragment
        if (selectedTabIndex == -3) {
            // Only the tab -3 path passes a tag, and it defaults to an empty string when the extra
            // is missing.
            val tag = i.getStringExtra("selectedTag") ?: ""
            fragment = LessonViewFragment.factory.newInstance(
                host, selectedCategoryId, selectedTabIndex, lessonListener, tag)
        } else {
            fragment = LessonViewFragment.factory.newInstance(
                host, selectedCategoryId, selectedTabIndex, lessonListener)
        }
        // onOptionsItemSelected later finds this fragment by the same container id.
        ft.add(IdRes.frLessonView, fragment)
        ft.commit()
    }

    /**
     * Empty hook that onGotoBuy calls; subclasses override it.
     */
    open fun onLessonChanged(catId: Long) {

    }

    /**
     * This runs again after invalidateOptionsMenu in onLessonSelected, so the toggle item follows
     * the current lesson's hasLessons and touchEnabled values.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (hasLessons) {
            val menuTouch = menu?.add(0, IdRes.ID_ACTION_TOGGLE_FORMULA, 0, getString(StringRes.toggle_formula))
            if (touchEnabled) {
                menuTouch?.setIcon(DrawableIds.touch_off)
            } else
                menuTouch?.setIcon(DrawableIds.touch_on)
            menuTouch?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        if (!AppSettings.isNewsEnabled()) {
            // findItem returns null when no item with this id is present, and in that case nothing
            // changes.
            val menuNews = menu?.findItem(IdRes.ID_ACTION_NEWS)
            menuNews?.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        Globals.log.logDebug("ActLessonView onDestroy")
        super.onDestroy()

        // Forwarded after super.onDestroy and skipped when rewardedAd is null.
        rewardedAd?.let { (it as se).a(this) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow, enabled in onCreate, goes back through onBackPressed.
        when (item.itemId) { android.R.id.home -> {
                onBackPressed()
            } IdRes.ID_ACTION_SETTINGS -> {
                showSettings()
            } IdRes.ID_ACTION_VERSIONS -> {
                showVersions()
            } IdRes.ID_ACTION_REPORTS -> {

            } IdRes.ID_ACTION_NEWS -> {
                showNews()
            } IdRes.ID_ACTION_ABOUT_US -> {
                showAboutUs()
            } IdRes.ID_ACTION_TOGGLE_FORMULA -> {
                // The cast requires the container to hold a LessonViewFragment, which is the
                // fragment onCreate adds.
                val frag = supportFragmentManager.findFragmentById (IdRes.frLessonView) as LessonViewFragment
                // The icon is chosen from the old value before the flip. For example, true sets
                // touch_on, the flag becomes false, and the fragment receives false.
                if (touchEnabled) {
                    item.icon = ContextCompat.getDrawable(applicationContext, DrawableIds.touch_on)
                } else item.icon = ContextCompat.getDrawable(applicationContext, DrawableIds.touch_off)

                touchEnabled = !touchEnabled

                frag.showFormulas2 (touchEnabled)

            }
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    /** Called when leaving the activity */
    override fun onPause() {
        super.onPause()
        // Skipped when rewardedAd is null.
        rewardedAd?.let { (it as se).b(this) }
    }

    /** Called when returning to the activity  */
    override fun onResume() {
        super.onResume()

        // The instance is created if needed before syncing, so setupBillingClient always has a receiver
        // here.
        Globals.log.getOrCreateInstance(host).setupBillingClient()

        // hide ads if premium is enabled
        val premium1 = Globals.log.getInstance()?.syncPremiumCategories()
        // This only hides the banner when premium turns on while the activity is away; it never
        // makes the banner visible again.
        if (premium1 == true) {
            adView?.visibility = View.GONE
        }
        // Skipped when rewardedAd is null.
        rewardedAd?.let { (it as se).c(this) }
    }

    /**
     * Empty hooks for subclasses, reached from the options menu.
     */
    open fun showSettings() {
    }

    open fun showVersions() {
    }

    open fun showNews() {

    }

    open fun showAboutUs() {

    }

    companion object {

        /**
         * Static entry point for Java callers; it reloads the rewarded ad on the activity passed
         * in.
         */
        @JvmStatic
        fun refreshRewardedAd(currentContext: ActLessonView) {
            currentContext.loadRewardedVideoAd()
        }
    }

    /**
     * Stays null when premium is active at onCreate.
     */
    var rewardedAd: b_2? = null
    /**
     * Given to the fragment so it can report lesson changes and purchase or ad requests back to
     * this activity.
     */
    val lessonListener: LessonListener = object: LessonListener {
        override fun onLessonSelected(category: Lesson) {
            Globals.log.logDebug("onLessonSelected: ", category.title)
            Globals.log.getInstance()?.incrementCategoryOpened (category.id)
            currentCategoryId = category.id
            // Each selected lesson resets the toggle to its own completed flag.
            touchEnabled = category.completed
            hasLessons = category.correctCount > 0
            // Triggers onCreateOptionsMenu again to rebuild the toggle item for the new lesson.
            invalidateOptionsMenu()
            supportActionBar?.title  = category.title
        }

        // Has three outcomes: an internet dialog when the network is unavailable, a direct
        // rewardedAd call when the check on rewardedAd returns true, and otherwise an ads dialog.
        override fun onGotoAds(catId: Long) {
            currentCategoryId = catId

            // A missing instance counts as no network, so the internet dialog is shown.
            val dialog = if (Globals.log.getInstance()?.isNetworkAvailable() == true) {
                // show the rewarded ad right away when it is already loaded
                if (rewardedAd?.let { (it as se).a() } == true) {
                    rewardedAd?.let { (it as se).b() }
                    // The return leaves onGotoAds without showing any dialog.
                    return
                } else BillingDialogs.companion.adsDialog(this@ActLessonView)
            } else BillingDialogs.companion.internetDialog(this@ActLessonView)
            dialog.show()
        }

        // Only records nothing itself; it passes the id on to the onLessonChanged hook.
        override fun onGotoBuy(catId: Long) {
            onLessonChanged (catId)
        }
    }

    /**
     * Initialized when the activity is constructed, so it is ready before onCreate passes it to
     * getOrCreateInstance and the fragment factory. getActivity returns this activity, while
     * getContext returns the application context.
     */
    val host: HostProvider = object : HostProvider {
        override fun getActivity(): FragmentActivity {
            return this@ActLessonView

        }

        override fun getContext(): Context {
            return applicationContext
        }

    }


}
