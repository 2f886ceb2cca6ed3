/*
 * Shows a splash screen while the app's local content database is prepared, then hands off to
 * startNextActivity, which subclasses override. onCreate deletes the stored database once, until a
 * marker preference is saved, and then sets up the progress views and the orientation preference.
 * onResume goes straight on when the database is flagged as initialized from its archive, and
 * otherwise calls startInit. startInit checks the network and starts a daemon worker that sets
 * ready and starts billing. Some billing callbacks run checkServer on another worker and, while
 * ready is set, clear it and ask DbInitializer to download, which reports back through the
 * ProgressListener methods.
 */
package ro.evlelor.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import d.a.a.a.t
import d.a.a.a.v
import d.a.a.a.w
import d.a.a.a.z

import app.R

import app.listeners.SplashReloadRunnable

import app.dbinit.DbInitializer
import app.dbinit.Globals

import app.billing.BillingController

import app.listeners.HostProvider
import app.billing.Edu10BillingInterface
import app.listeners.ProgressListener

import app.config.AppSettings

import kotlin.concurrent.thread

import ro.evlelor.db.Edu10DbAdapter
import ro.evlelor.ndk.Native

open class ActSplashScreenActivity : AppCompatActivity(), ProgressListener, View.OnClickListener{
    /**
     * Passes the activity itself as the FragmentActivity and the application context as the
     * Context to Globals and DbInitializer.
     */
    private val activityContext = object : HostProvider {
        override fun getActivity(): FragmentActivity {
            return this@ActSplashScreenActivity
        }

        override fun getContext(): Context {
            return this@ActSplashScreenActivity.applicationContext
        }
    }
    /**
     * Set only by the first startBilling call of this instance; later calls reuse it to query sku
     * details again.
     */
    private var billingClient: BillingController? = null
    private var launcher: DbInitializer? = null
    private var progressPercentText: TextView? = null
    private var progressLayout: RelativeLayout? = null
    private var updateBar: ProgressBar? = null
    private var msgText: TextView? = null
    private var retryButton: Button? = null

    override fun onProgress(value: Float) {
        // The value is a fraction from 0 to 1 scaled by 10000, so 0.25 sets the bar to 2500; the
        // text shows a whole percent, and 0.257 gives 25 because toInt truncates.
        updateBar?.progress = (10000 * value).toInt()
        runOnUiThread {
            progressPercentText?.text = "${(value.toDouble() * 100).toInt()}"
        }
        // Exact float equality: only a report of exactly 1f starts the hand-off, so a last value
        // of 0.9999 never does.
        if (value == 1f) {
            try {
                // Waits 10000 ms on the reporting worker, not on the main thread, before moving
                // on; an interrupt is recorded and startNextActivity still runs.
                Thread.sleep(10000)
            } catch (e: InterruptedException) {
                Globals.logException(e)
            }
            runOnUiThread {
                startNextActivity()
            }
        }
    }

    private var initThread: Thread? = null
    /**
     * A one-shot gate: startInit's worker sets it, and the first billing worker that finds it set
     * clears it and starts the download, so callbacks that come later take the reload path
     * instead.
     */
    private var ready = false

    fun isReady(): Boolean {
        return ready
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun startInit() {
        Globals.logDebug("initApp")
        // A null Globals instance is treated the same as no network.
        if (Globals.getInstance()?.isNetworkAvailable() != true){
            AlertDialog.Builder(this).apply {
                    setIcon(android.R.drawable.ic_dialog_alert)
                    setTitle(R.string.dialog_title_no_internet)
                    setMessage(R.string.dialog_content_no_internet)
                    // OK only shows the retry button and the no-internet message; nothing starts
                    // until the user taps retry, which calls startInit again.
                    setPositiveButton(R.string.btn_dialog_OK,
                        DialogInterface.OnClickListener
                        { _, _ ->
                                retryButton?.visibility = View.VISIBLE
                                progressLayout?.visibility = View.INVISIBLE
                                msgText?.text = resources.getString(R.string.txt_init_no_internet)
                        })
                }.show()
        } else {
            try {
                retryButton?.visibility = View.INVISIBLE
                progressLayout?.visibility = View.VISIBLE
                msgText?.text = resources.getString(R.string.txt_init_app)
                initThread =
                    Thread {
                        try {
                            Globals.logDebug("initApp initThread")
                            Globals.logDebug("begin thread 1-1")
                            // Gives this worker a Looper so that Handler-based code reached from
                            // startBilling on this thread has a message queue; each retry makes a
                            // new Thread, so prepare runs once per thread.
                            Looper.prepare()
                            // Set before billing starts so that the callback which follows can
                            // claim the download.
                            ready = true
                            startBilling()
                            Globals.logDebug("end thread 1-1")
                        } catch (e: Exception) {
                            // Failures from billing setup are logged and shown on the UI thread,
                            // since views may only be changed there.
                            runOnUiThread {
                                Globals.logException(e)
                                retryButton?.visibility = View.VISIBLE
                                progressLayout?.visibility = View.INVISIBLE
                                msgText?.text = resources.getString(R.string.txt_init_no_internet)
                            }
                        }
                    }
                // As a daemon this worker does not keep the process's JVM alive; onDestroy also
                // interrupts it.
                initThread?.isDaemon = true
                initThread?.start()
            } catch (e: Exception) {
                // Covers failures while creating or starting the thread, shown as a general init
                // error rather than the no-internet text.
                retryButton?.visibility = View.VISIBLE
                progressLayout?.visibility = View.INVISIBLE
                msgText?.text = resources.getString(R.string.txt_init_error)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Globals.logDebug("ActSplashScreenActivity onCreate EDU10")

        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_splash_screen)

        // Creates the shared Globals before anything below reads it; the later calls in this
        // method return the same instance, while other methods use getInstance, which can give
        // null.
        Globals.getOrCreateInstance(activityContext)
        if (AppSettings.isResetEnabled()) {
            Globals.getOrCreateInstance(activityContext).clearServerKeys()
        }

        // The local database is dropped once, then the marker is stored
        val otherDbDownloaded = Globals.getOrCreateInstance(activityContext).pref.getString(">xkzx;l094", "") == "Done"
        // Without the marker, the database file is deleted, its version reset to 0 and the init
        // keys removed with commit, which writes synchronously, before the marker is stored;
        // dbInitializedFromZip then reads false, so onResume starts a fresh init.
        if (!otherDbDownloaded) {
            Globals.getOrCreateInstance(activityContext).apply {
                context.getDatabasePath(Edu10DbAdapter.databaseName).delete()
                setDbVersion(0)
                pref.edit().remove("dbVersion")
                    .remove("t1")
                    .remove("t2")
                    .remove("t3")
                    .remove("t4")
                    .remove("t5")
                    .remove("t6")
                    .remove("dbInitializedFromZip")
                    .commit()

                pref.edit().putString(">xkzx;l094", "Done").apply()
            }
        }

        progressLayout = findViewById(R.id.layout_progress)
        updateBar = findViewById(R.id.pBar_update)
        msgText = findViewById(R.id.txt_msg)
        retryButton = findViewById(R.id.btn_init_retry)
        // The rounded background is assigned first so that the following step can recolor it, as a
        // GradientDrawable, with btn_green.
        if (retryButton != null) {
            retryButton!!.setBackgroundResource(R.drawable.rounded_corners)
        }
        (retryButton?.background as GradientDrawable).setColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.btn_green
            )
        )
        // Stays hidden until an error or the no-internet dialog shows it; its clicks reach
        // onClick.
        retryButton?.visibility = View.INVISIBLE
        retryButton?.setOnClickListener(this)
        progressPercentText = findViewById(R.id.txt_progress)
        val progressText: TextView? = findViewById(R.id.txt_progress_prc)

        Globals.setStatusBarColor(this, R.color.colorPrimary)
        // Keeps the screen on while the download runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (Globals.getInstance() != null) {
            Native.ndkVersion()
        }

        // On the first launch only, the current orientation is stored as pref_orientation_click,
        // true for landscape; orientationSet keeps later launches from overwriting it.
        val orientationSet = Globals.getInstance()?.pref?.getBoolean("orientationSet", false) ?: false
        if (!orientationSet) {
            val isLandscape = (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            Globals.getInstance()?.apply {
                settings.edit().apply {
                    putBoolean("pref_orientation_click", isLandscape)
                    apply()
                }
                pref.edit().apply {
                    putBoolean("orientationSet", true)
                    apply()
                }
            }
        }
        // The splash is locked to portrait here; onResume may then switch to landscape from the
        // stored setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        val orientationInt = resources.configuration.orientation
    }

    override fun onResume() {
        super.onResume()

        // With reset enabled, list mode, the extra preference and the server keys are set back on
        // every resume, before the init check below.
        if (AppSettings.isResetEnabled()) {
            Globals.getInstance()?.setListMode("a")
            Globals.getInstance()?.pref?.edit()?.putString("tJiFhs12&","b")?.apply()

            Globals.getInstance()?.setExtraPref("bc")
            Globals.getInstance()?.clearServerKeys()
        }

        // A new DbInitializer is made on every resume, with this activity as its progress
        // listener; the billing workers use whichever instance is current when they run.
        launcher = DbInitializer(activityContext, this@ActSplashScreenActivity)

        // This flag decides between a full init and going straight on; in the second case billing
        // is only set up through Globals, without the download chain.
        val dbOk = Globals.getInstance()?.pref?.getBoolean("dbInitializedFromZip", false) ?: false
        if (!dbOk) {
            startInit()
        } else {
            Globals.getOrCreateInstance(activityContext).setupBillingClient()
            startNextActivity()
        }

        // A null Globals matches neither branch, which leaves the orientation that onCreate set.
        if (Globals.getInstance()?.isOrientationClickEnabled() == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } else if (Globals.getInstance()?.isOrientationClickEnabled() == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    fun startBilling() {
        Globals.logDebug("ActSplashActivity billing")

        // Only three callbacks continue the chain: onSkuDetailsResponse with a nonzero code,
        // onBillingClientSetupError and onGetPurchases each start a worker that runs checkServer
        // and then downloads or posts a reload; the others only log.
        val callbacks = object : Edu10BillingInterface {
            override fun onAcknowledgeError(sku: String, billingResult: t?) {
                Globals.logDebug("ActSplashActivity onAcknowledgeError ", sku)
            }

            override fun onAcknowledgePurchase(sku: String) {
                Globals.logDebug("ActSplashActivity onAcknowledgePurchase ", sku)
            }

            override fun onBillingClientSetupFinished() {
                Globals.logDebug("ActSplashActivity onBillingClientSetupFinished")
                billingClient?.querySkuDetails()
            }

            override fun onPurchasePending(sku: String) {
                Globals.logDebug("ActSplashActivity onPurchasePending ", sku)
            }

            override fun onSkuDetailsResponse(billingResult: t, skuDetailsList: List<z>) {
                Globals.logDebug("ActSplashActivity onSkuDetailsResponse")
                // When a is 0, purchases are queried and onGetPurchases continues the chain; any
                // other value goes straight to the server check.
                if (billingResult.a == 0) {
                    billingClient?.billingClient?.queryPurchases()
                } else {
                    // checkServer and downloadDatabase run on a worker thread; only the reload
                    // runnable is posted to the UI thread.
                    thread(start = true) {
                        Globals.logDebug("Launch ndkMainNative 2")
                        Globals.getInstance()?.checkServer()
                        // If an earlier callback has already claimed the download, this one only
                        // posts a reload, which moves on once the database flag is set.
                        if (isReady()) {
                            setReady(false)
                            launcher?.downloadDatabase()
                        } else {
                            runOnUiThread(SplashReloadRunnable(this@ActSplashScreenActivity))
                        }
                    }
                }
            }

            override fun onBillingClientSetupError(resultCode: Int) {
                Globals.logDebug("ActSplashActivity onBillingClientSetupError ", resultCode)
                thread(start = true) {
                    Globals.logDebug("Launch ndkMainNative 1")
                    Globals.getInstance()?.checkServer()
                    if (isReady()) {
                        setReady(false)
                        launcher?.downloadDatabase()
                    } else {
                        runOnUiThread(SplashReloadRunnable(this@ActSplashScreenActivity))
                    }
                }
            }

            override fun onPurchaseCanceled(billingResult: t?) {
                Globals.logDebug("ActSplashActivity onPurchaseCanceled")
            }

            override fun onGetPurchases(purchases: List<v>?) {
                Globals.logDebug("ActSplashActivity onGetPurchases")
                thread(start = true) {
                    Globals.logDebug("Launch ndkMainNative 3")
                    Globals.getInstance()?.checkServer()
                    if (isReady()) {
                        setReady(false)
                        launcher?.downloadDatabase()
                    } else {
                        runOnUiThread(SplashReloadRunnable(this@ActSplashScreenActivity))
                    }
                }
            }

            override fun onPurchaseError(billingResult: t?) {
                Globals.logDebug("ActSplashActivity onPurchaseError")
            }

            override fun onGetPurchaseHistory(purchaseHistoryRecordList: List<w>?) {
                Globals.logDebug("ActSplashActivity onGetPurchaseHistory")
            }

            override fun onPurchaseHistoryError(billingResult: t?) {
                Globals.logDebug("ActSplashActivity onPurchaseHistoryError")
            }

            override fun onBillingClientDisconnected() {
                Globals.logDebug("ActSplashActivity onBillingClientDisconnected")
            }
        }
        // createBilling runs at most once per activity instance; a retry runs the chain again
        // from the sku details on the same connection.
        if (!billingStarted) {
            billingStarted = true
            Globals.logDebug("ActSplashActivity billing start")
            billingClient = Globals.getInstance()?.createBilling(callbacks)
        } else {
            billingClient?.querySkuDetails()
        }
    }

    /**
     * Guards createBilling so that a retry does not open a second billing connection.
     */
    private var billingStarted = false

    /**
     * A billing callback came after the download had started; once the content is in, go on.
     */
    fun reload() {
        // Does nothing while the flag is false; the running download then leads to
        // startNextActivity through onProgress reaching 1.
        if (Globals.getInstance()?.pref?.getBoolean("dbInitializedFromZip", false) == true) {
            startNextActivity()
        }
    }

    /**
     * The base version only logs; a subclass must override it to actually leave the splash screen.
     */
    public open fun startNextActivity() {
        Globals.logDebug("ActSplashScreenActivity startNextActivity EDU10")
    }

    /**
     * onInitError and onFinish both bring back the retry button and differ only in the message
     * shown.
     */
    override fun onInitError() {
        runOnUiThread {
            retryButton?.visibility = View.VISIBLE
            progressLayout?.visibility = View.INVISIBLE
            msgText?.setText(R.string.txt_init_error)
        }
    }

    override fun onFinish() {
        runOnUiThread {
            retryButton?.visibility = View.VISIBLE
            progressLayout?.visibility = View.INVISIBLE
            msgText?.setText(R.string.txt_init_error_account)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // Applies the slide animation when a started activity returns a result.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }



    override fun onClick(v: View?) {
        val id = v?.id
        // Only the retry button is routed here; a null view gives a null id and is ignored.
        if (id == R.id.btn_init_retry) {
            startInit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Globals.logDebug("ActSplashScreenActivity - Destroy")
        // Interrupts the init worker; a thread that has already finished is not affected.
        if (initThread != null) initThread!!.interrupt()
    }
}
