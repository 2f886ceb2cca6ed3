/*
 * Shows the installed app version and content database version and lets the user check for and
 * download a newer content database. updateVisibility compares the server version stored in
 * preferences with the local database version and switches between the check and update buttons. A
 * check runs on a worker thread and hands back to the UI through UpdateVersionRunnable. An update
 * saves favorites and memorized articles, clears the category table and downloads the database on
 * a worker thread, while a ProgressListener drives the progress views and refreshes the screen
 * when progress reaches 1. The Globals instance reached through host holds the preferences,
 * versions and database adapter.
 */
package ro.evlelor.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import app.listeners.HostProvider
import app.listeners.ProgressListener
import app.dbinit.BillingDialogs
import app.dbinit.DbInitializer
import app.dbinit.Globals
import app.listeners.UpdateVersionRunnable
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.LayoutIds
import app.resources2.StringRes
import kotlin.concurrent.thread
import ro.evlelor.db.Edu10DbAdapter

open class ActUpdateVersion : AppCompatActivity(), View.OnClickListener {

    /**
     * Gives Globals and DbInitializer the application context and this activity as the host.
     */
    private val host = object : HostProvider {
        override fun getContext(): Context = this@ActUpdateVersion.applicationContext
        override fun getActivity(): FragmentActivity? = this@ActUpdateVersion
    }

    /**
     * Writes progress as a whole percentage, truncated by toInt: 0.456 becomes 45.6 and shows
     * "45".
     */
    class ProgressTextRunnable(private val view: TextView,
        private val progress: Float) : Runnable {
        override fun run() {
            view.text = (progress * 100.0).toInt().toString()
        }
    }

    /**
     * Hides the progress layout and picks the button set from the stored server version. With no
     * stored value the default 0 is compared, so the check path shows for any local version of
     * zero or more. It returns true only when a newer version is offered; for example, server 12
     * against local 11 returns true.
     */
    fun updateVisibility(): Boolean {
        findViewById<RelativeLayout>(IdRes.layoutProgress).apply {
            visibility = View.GONE
        }

        // have newer version
        var foundNewVersion = false
        val serverVersion: Int = Globals.getOrCreateInstance(host).pref.getInt(
                "dbServerDbVersionID", 0)
        // An equal or older server version counts as up to date.
        if (serverVersion <= Globals.getOrCreateInstance(host).dbVersion) {
            findViewById<TextView>(IdRes.txtMessage).apply {
                visibility = View.GONE
            }
            findViewById<Button>(IdRes.btnCheck).apply {
                visibility = View.VISIBLE
            }
            findViewById<Button>(IdRes.btnUpdate).apply {
                visibility = View.GONE
            }
        } else {
            foundNewVersion = true
            val htmlText = getString(StringRes.txt_version_available) + " <b>" + serverVersion + "</b>"
            findViewById<TextView>(IdRes.txtMessage).apply {
                text = HtmlCompat.fromHtml(htmlText,HtmlCompat.FROM_HTML_MODE_LEGACY)
                visibility = View.VISIBLE
            }
            findViewById<Button>(IdRes.btnCheck).apply {
                // INVISIBLE keeps the check button's space in the layout, unlike GONE.
                visibility = View.INVISIBLE
            }
            findViewById<Button>(IdRes.btnUpdate).apply {
                visibility = View.VISIBLE
            }
        }

        return (foundNewVersion)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Globals.logDebug("ActUpdateVersion onCreate EDU10")
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.act_update_version)
        // Creates the Globals instance before lockOrientation, which only reads it through
        // getInstance and would fall back to portrait if it were absent.
        Globals.getOrCreateInstance(host)
        // Returns early when the current configuration does not yet match the requested
        // orientation. The buttons are then left unstyled and without listeners; setup runs only
        // on a later onCreate where the orientation matches.
        if (!lockOrientation()) return

        // set back button in action bar
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        val primaryColor: Int = ColorIds.colorPrimary
        Globals.setStatusBarColor(this, primaryColor)

        // apply rounded corners on buttons
        findViewById<Button>(IdRes.btnCheck).apply {
            // The cast needs rounded_corners to inflate to a GradientDrawable; any other drawable
            // type throws ClassCastException here.
            setBackgroundResource(DrawableIds.rounded_corners)
            (background as GradientDrawable).setColor(ContextCompat.getColor(applicationContext, ColorIds.btn_blue))
        }
        findViewById<Button>(IdRes.btnUpdate).apply {
            setBackgroundResource(DrawableIds.rounded_corners)
            (background as GradientDrawable).setColor(ContextCompat.getColor(applicationContext, ColorIds.btn_green))
        }

        // set click listeners on buttons
        findViewById<Button>(IdRes.btnCheck).setOnClickListener(this)
        findViewById<Button>(IdRes.btnUpdate).setOnClickListener(this)

        // The version number is wrapped in <b> and the whole string is parsed as HTML, so only the
        // number is shown bold.
        var htmlText: String = getString(StringRes.txt_app_version) + " <b>" + Globals.getOrCreateInstance(host).versionFull + "</b>"
        findViewById<TextView>(IdRes.txtAppVersion).apply {
            text = HtmlCompat.fromHtml(htmlText,HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        htmlText = getString(StringRes.txt_content_version) + " <b>" + Globals.getOrCreateInstance(host).dbVersion + "</b>"
        findViewById<TextView>(IdRes.txtContentVersion).apply {
            text = HtmlCompat.fromHtml(htmlText,HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        updateVisibility()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home acts as back, but the item is still passed to super afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Requests sensor landscape when Globals exists and orientation click is enabled, and portrait
     * otherwise. It returns true if that orientation was already requested, or if the current
     * configuration already matches after requesting it. For example, with portrait wanted and the
     * configuration in landscape, it sets portrait and returns false.
     */
    fun lockOrientation(): Boolean {
        var isLocked = false
        var orientation = this.requestedOrientation
        val globals = Globals.getInstance()
        if (globals != null && globals.isOrientationClickEnabled()) {
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE != orientation) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                this.requestedOrientation = orientation
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLocked = true
                }
            } else {
                isLocked = true
            }
        } else {
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != orientation) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                this.requestedOrientation = orientation
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isLocked = true
                }
            } else {
                isLocked = true
            }
        }
        return (isLocked)
    }

    override fun onClick(view: View?) {
        val vId = view?.id
        if (vId == IdRes.btnCheck) {
            if (Globals.getOrCreateInstance(host).isNetworkAvailable()) {
                // Hides the check button so it cannot be pressed again during a check;
                // updateVisibility shows it again on failure.
                view?.visibility = View.GONE

                // Runs on a worker thread so the server check stays off the main thread. A failure
                // is logged and the buttons are shown again.
                fun checkServerTask() {
                    try {
                        Globals.getOrCreateInstance(host).checkServer()
                        runOnUiThread(UpdateVersionRunnable(this@ActUpdateVersion))
                    }
                    catch (e: Exception) {
                        Globals.logException(e)
                        runOnUiThread { updateVisibility() }
                    }
                }

                // Starts a new thread for each click that passes the network test.
                thread(start = true, block = ::checkServerTask)
            } else {
                // Without a network, nothing starts and only a dialog is shown.
                BillingDialogs.companion.internetDialog(this@ActUpdateVersion).show()
            }
        } else if (vId == IdRes.btnUpdate) {
            try {
                if (Globals.getOrCreateInstance(host).isNetworkAvailable()) {
                    // The update button stays hidden until updateVisibility runs, either at
                    // completion or when the activity is next created.
                    view?.visibility = View.GONE

                    // keep the screen on while downloading
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                    // set progressbar listener
                    val progressListener: ProgressListener = object :
                            ProgressListener {
                        override fun onProgress(progress: Float) {
                            findViewById<ProgressBar>(IdRes.pBar_update).apply {
                                // Scales the 0..1 fraction to an integer, so 0.25 sets the bar to
                                // 2500.
                                val resizeFactor = 10000.0
                                setProgress((progress * resizeFactor).toInt())
                            }
                            this@ActUpdateVersion.findViewById<TextView>(IdRes.txt_progress).apply {
                                this@ActUpdateVersion.runOnUiThread(
                                        ProgressTextRunnable(this, progress))
                            }
                            // Exact float equality, so the completion refresh runs only when the
                            // listener reports exactly 1.0.
                            if (progress == 1.toFloat()) {
                                this@ActUpdateVersion.runOnUiThread {
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                    updateVisibility()
                                    // Rereads dbVersion after the download, so the label shows the
                                    // newly installed content version.
                                    val htmlText = (getString(StringRes.txt_content_version)
                                           .plus(" <b>").plus(Globals.getOrCreateInstance(host)
                                           .dbVersion).plus("</b>"))
                                    this@ActUpdateVersion.findViewById<TextView>(
                                            IdRes.txtContentVersion)
                                            .apply {
                                        text = HtmlCompat.fromHtml(htmlText,
                                                HtmlCompat.FROM_HTML_MODE_LEGACY)
                                    }
                                }
                            }
                        }

                        // Both come from the download's worker thread.
                        override fun onInitError() {
                            runOnUiThread {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                BillingDialogs.companion.nothingToRestoreDialog(this@ActUpdateVersion).show()
                            }
                        }

                        // Does the same as onInitError: it ends keep-screen-on and shows the same
                        // dialog.
                        override fun onFinish() {
                            runOnUiThread {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                BillingDialogs.companion.nothingToRestoreDialog(this@ActUpdateVersion).show()
                            }
                        }
                    }
                    // Shown before the worker starts; only updateVisibility hides it again.
                    findViewById<RelativeLayout>(IdRes.layoutProgress).apply {
                        visibility = View.VISIBLE
                    }

                    // Created on the main thread, but downloadDatabase is called on the worker
                    // thread, so the listener callbacks arrive off the main thread.
                    val initializer = DbInitializer(host, progressListener)

                    // Order matters here. Favorites and memorized articles are saved first, then
                    // the category table is cleared, then the database is downloaded. Each list is
                    // joined with a trailing comma, so ["a","b"] becomes "a,b," and an empty list
                    // becomes "".
                    fun downloadDbTask() {
                        // save fav and memorized articles
                        val favList: List<String> = Globals.getOrCreateInstance(host).favoriteReport
                        val memorizedList: List<String> = Globals.getOrCreateInstance(host).memorizedReport
                        var strFav = ""
                        for (article in favList) {
                            strFav = strFav + article + ","
                        }
                        var strMemorized = ""
                        for (article in memorizedList) {
                            strMemorized = strMemorized + article + ","
                        }
                        Globals.getOrCreateInstance(host).saveFavoriteAndMemorized(
                                strFav,
                                strMemorized
                        )

                        // clear category table
                        val dbAdapter: Edu10DbAdapter? = Globals.getOrCreateInstance(host).dbAdapter
                        // A null adapter skips the clearing step. A failure while clearing is
                        // logged and the download still runs.
                        if (dbAdapter != null) {
                            try {
                                dbAdapter.openWritableDb()
                                val database = dbAdapter.writableDb
                                database?.delete("category", null, null)
                            } catch (e: Exception) {
                                Globals.logException(e)
                            } finally {
                            }
                        }
                        // Blocks this worker thread for the whole download; progress is reported
                        // through progressListener.
                        initializer.downloadDatabase()
                    }

                    thread(start = true, block = ::downloadDbTask)
                } else {
                    BillingDialogs.companion.internetDialog(this@ActUpdateVersion).show()
                }
            } catch (e: Exception) {
                // Catches only exceptions raised while setting up on the main thread; errors
                // inside downloadDbTask happen on its own thread and are not caught here.
                Globals.logException(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets up billing on every resume and reapplies the orientation, ignoring whether it
        // already matches.
        Globals.getOrCreateInstance(host).setupBillingClient()
        lockOrientation()
    }
}
