/*
 * Keeps one process-wide object that owns the lesson database adapter, two SharedPreferences files
 * and a billing controller, and wraps the category, tags and jscss table reads and writes behind
 * plain methods. getOrCreateInstance builds or rebinds the instance, and its init runs initialize,
 * so pref, settings and dbAdapter exist before any other member is used. A server round trip runs
 * from the billing callback: the purchases callback starts checkServer on a worker thread.
 * checkServer stores the response fields in preferences, and restoreFavoritesAndMemorized later
 * writes the saved favorite and memorized ids back into the category rows. The companion holds the
 * singleton, the accent table used by normalizeText, the debug-only logging overloads and small UI
 * and stream helpers.
 */
package app.dbinit

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.preference.PreferenceManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.billing.BillingController
import app.listeners.HostProvider
import app.billing.Edu10BillingInterface
import app.listeners.ProgressListener
import app.config.AppSettings
import app.lesson.Lesson
import app.subject.Subject
import app.subject.TimeConstants

import d.a.a.a.t
import d.a.a.a.v
import d.a.a.a.w
import d.a.a.a.z

import java.io.InputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlin.concurrent.thread

import ro.evlelor.db.Edu10DbAdapter
import ro.evlelor.ndk.Native

/**
 * Application level interface to shared data
 */
class Globals private constructor(
    var activityHost: HostProvider
) {

  /**
   * Nullable so that each database method can check it and either do nothing or return its empty
   * or default result (false, -1, "" or an empty list) instead of failing. initialize replaces it
   * with a new adapter bound to the current context.
   */
  @JvmField var dbAdapter: Edu10DbAdapter? = null
  /**
   * Filled from PackageManager in initialize. On API 28 and later it holds the full long version
   * code; on older releases it holds the int code widened to Long.
   */
  private var versionCode: Long = 0
  private var versionName: String = ""
  /**
   * Only assigned here, so initialize always writes this same value under "appLanguage".
   */
  private var language = "RO"
  /**
   * Private file "MyPrefsFile", set in initialize. Because it is lateinit, reading it before
   * initialize has run throws UninitializedPropertyAccessException.
   */
  lateinit var pref: SharedPreferences
  /**
   * Default shared preferences. The user-setting getters near the end of the class read from here
   * rather than from pref.
   */
  lateinit var settings: SharedPreferences

  /**
   * Created at most once by setupBillingClient, and only when a server check is due at that
   * moment.
   */
  private var billing: BillingController? = null

  init {
    logDebug("Globals.init")
    // Debug builds shorten the timers so the flows can be watched: a one-minute server-check
    // interval, a one-hour day and a three-minute reward interval.
    if (AppSettings.isDebug) {
        TimeConstants.serverCheckIntervalMs = 60 * 1000L
        TimeConstants.dayMillis = 60 * 60 * 1000L
        TimeConstants.rewardIntervalMs = 3 * 60 * 1000
    }
    // This has to run in init because pref and settings are lateinit and every other member reads
    // them.
    initialize()
  }

  /**
   * Builds the billing callback, then creates the BillingController only when a server check is
   * due and no controller exists yet. Because of that, a second call inside the same interval does
   * nothing. Any exception is logged and swallowed.
   */
  fun setupBillingClient() {
      try {
          logDebug("Globals checkServer")
          val bci = object : Edu10BillingInterface {
              override fun onBillingClientSetupFinished() {
                  logDebug("Globals checkServer onBillingClientSetupFinished")
                  // The purchases are asked for, then the connection is ended in this callback.
                  billing?.billingClient?.queryPurchases()
                  billing?.endConnection()
              }

              // The error and informational callbacks only log. onBillingClientSetupFinished and
              // onGetPurchases are the two that act.
              override fun onPurchaseError(billingResult: t) {
                  logDebug("Edu10BillingInterface onPurchaseError")
              }

              override fun onPurchaseCanceled(billingResult: t) {
                   logDebug("Edu10BillingInterface onPurchaseCanceled")
              }

              override fun onAcknowledgeError(sku: String, billingResult: t) {
                  Globals.logDebug("onAcknowledgeError ", sku)
              }

              override fun onPurchasePending(sku: String) {
                  Globals.logDebug("onPurchasePending ", sku)
              }

              override fun onAcknowledgePurchase(sku: String) {
                  Globals.logDebug("onAcknowledgePurchase ", sku)
              }


              override fun onSkuDetailsResponse(billingResult: t, skuDetailsList: List<z>) {
                  logDebug("Globals checkServer onSkuDetailsResponse")
              }

              override fun onBillingClientSetupError(resultCode: Int) {
                  logDebug("Globals checkServer onBillingClientSetupError ", resultCode)
              }

              override fun onGetPurchases(purchases: List<v>) {
                  logDebug("Globals checkServer onGetPurchases")
                  // checkServer calls into native code and writes preferences, so it runs off the
                  // billing callback's thread. The purchases list is not passed on; checkServer
                  // reads its input through context.
                  thread(start = true) {
                      try {
                          logDebug("Launch ndkMainNative 4")
                          checkServer()
                      } catch (e: Exception) {
                          logException(e)
                      }
                  }
                  if (AppSettings.isDebug) {
                  }
              }

              override fun onBillingClientDisconnected() {
                  logDebug("Globals checkServer onBillingClientDisconnected")
              }

              override fun onGetPurchaseHistory(purchaseHistoryRecordList: List<w>) {
                    Globals.logDebug("onGetPurchaseHistory")
              }

              override fun onPurchaseHistoryError(billingResult: t) {
                    Globals.logDebug("onPurchaseHistoryError")
              }
          }
          // When there is no network, needsServerCheck returns false, so no billing connection is
          // opened offline.
          if (needsServerCheck() && billing == null) {
              billing = BillingController(activity, bci)
          }
      } catch (ex: Exception) {
          logException(ex)
      }
  }

  /**
   * Returns true only when an active network exists and reports connected. A null
   * activeNetworkInfo gives null == true, which is false.
   */
  fun isNetworkAvailable(): Boolean {
          val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
          val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
          return activeNetwork?.isConnected == true
      }

  /**
   * A check is due when the stored time plus the interval is at or before now. Offline it always
   * returns false. Example in a debug build with a 60000 ms interval: a check saved 30 s ago puts
   * next_ms 30000 ms ahead, so the result is false and remaining = 30000/1000/60 = 0 minutes by
   * integer division.
   */
  fun needsServerCheck(): Boolean {
      val online = isNetworkAvailable()
      var result = false
      var remaining: Long = 0
      if (online) {
          // The default is 0, so on a fresh install next_ms equals the interval, which is long
          // past, and the first online call reports a check as due.
          val last_ms = pref.getLong("owO]N'&b}_PbujMw", 0L)
          val next_ms: Long = last_ms + TimeConstants.serverCheckIntervalMs
          val now = Calendar.getInstance().getTime().time
          result = next_ms <= now
          if (!result) {
              val diff: Long = next_ms - now
              remaining = diff / 1000 / 60
          }
      }
      logDebug(if (result) "needCheckServer - NEED" else "needCheckServer - DON'T NEED $remaining")
      return result
  }

  /**
   * Writes the current epoch milliseconds, and only when online. checkServer calls it only after a
   * non-empty response, so an empty response leaves the next check still due.
   */
  fun saveLastServerCheck() {
      if (isNetworkAvailable()) {
          val currentDateTime = Calendar.getInstance().getTime()
          val newDate = currentDateTime.time
          val edit = pref.edit()
          edit.putLong("owO]N'&b}_PbujMw", newDate)
          edit.apply()
      }
  }

  /**
   * Read back elsewhere under the same key. checkServer supplies the number taken from the part of
   * the version field before the first dash.
   */
  fun saveServerDbVersionId(dbServerVersionId: Int) {

      val editor = pref.edit()
      editor.putInt("dbServerDbVersionID", dbServerVersionId)
      editor.apply()
  }
  /**
   * Writes the lesson count, then the per-subject counters. The else branch returns before apply,
   * so for a subject code not listed here nothing is saved, not even the lesson count.
   */
  fun saveLessonSummary(res: LessonSummary) {

      val editor = pref.edit()
      editor.putInt("&*UYAw6sd76adklzdqw38/", res.lessonCount)
      when (AppSettings.subjectCode) {
          Subject.MATE10_GIM.code -> {
                editor.putInt("countFormuleDeMemorat", res.formulasCount)
                editor.putInt("countTeoreme", res.theoremsCount)
                editor.putInt("countDefinitii", res.definitionsCount)
                editor.putInt("countProprietati", res.propertiesCount)
                editor.putInt("countGrafice", res.drawingsCount)
                editor.putInt("countAlgoritmi", res.algorithmsCount)
          }
          Subject.MATH2.code -> {
            editor.putInt("countFormuleDeMemorat", res.formulasCount)
            editor.putInt("countTeoreme", res.theoremsCount)
            editor.putInt("countDefinitii", res.definitionsCount)
            editor.putInt("countProprietati", res.propertiesCount)
            editor.putInt("countGrafice", res.drawingsCount)
            editor.putInt("countAlgoritmi", res.algorithmsCount)
          }
          Subject.ISTORIE10.code -> {
            // no formulas and other extra notes
          }
          Subject.MATE10_LIC.code -> {
            editor.putInt("countFormuleDeMemorat", res.formulasCount)
            editor.putInt("countTeoreme", res.theoremsCount)
            editor.putInt("countDefinitii", res.definitionsCount)
            editor.putInt("countProprietati", res.propertiesCount)
            editor.putInt("countGrafice", res.drawingsCount)
            editor.putInt("countAlgoritmi", res.algorithmsCount)
          }
          Subject.ROMANA10.code -> {
            // ROMANA10 stores its definitions total under the same "countDefinitii" key the maths
            // subjects use. definitionCount therefore returns it, and fillTemplate uses it for
            // {def}.
            editor.putInt("countObservatie", res.observationsCount)
            editor.putInt("countDefinitii", res.romanianDefinitionsCount)
            editor.putInt("countImportant", res.importantCount)
            editor.putInt("countAplicatie", res.applicationsCount)
            editor.putInt("countExemple", res.examplesCount)
          }
          else -> return
      }
      editor.apply()
  }

  

  /**
   * Read back through the dbVersion property, which defaults to 0.
   */
  fun setDbVersion(newVersion: Int) {
    val edit = pref.edit()
    edit.putInt("dbVersion", newVersion)
    edit.apply()
  }

  fun setShowLastNews(value: Boolean) {
    val edit = pref.edit()
    edit.putBoolean("showLastNews", value)
    edit.apply()
  }

  /**
   * A null where clause deletes every row in tags. Errors are logged, not thrown.
   */
  fun clearTags() {
    logDebug("dbClearTags")
    val adapter = dbAdapter
    adapter?.apply {
      try {
        openWritableDb()
        writableDb?.delete("tags", null, null)
      } catch (ex: Exception) {
        logException(ex)
      }
    }
  }

  /**
   * Returns the new row id from SQLiteDatabase.insert. The result is -1 when insert fails, when an
   * exception is caught or when there is no adapter. The Lesson properties go into columns with
   * different names (for example progress into favorite and wrongCount into mem_done).
   * getCategoriesByTag reads them back through the same pairing, so both places must change
   * together.
   */
  fun insertCategory(cat: Lesson): Long {
      var result: Long = -1
    val adapter = dbAdapter
      adapter?.apply {
          try {
              openWritableDb()
              val cv = ContentValues().apply {
                  put("id", cat.id)
                  put("nume", cat.title)
                  put("tags", cat.subtitle)
                  put("parent_id", cat.createdAt)
                  put("content", cat.sourceUrl)
                  put("pos", cat.pageCount)
                  put("is_lesson", cat.endPage)
                  put("free", cat.startPage)
                  put("favorite", cat.progress)
                  put("mem_done", cat.wrongCount)
                  put("parent_lvl1", cat.score)
                  put("parent_lvl2", cat.position)
                  put("parent_lvl3", cat.groupId)
                  put("has_formulas", cat.correctCount)
              }
              writableDb?.apply {
                  result = insert("category", null, cv)
              }
          } catch (ex: Exception) {
              logException(ex)
          }
      }
      return result
  }

  /**
   * Unlike insertCategory, this has no try/catch, so database exceptions reach the caller. It
   * leaves out favorite and mem_done, so an update keeps the user's flags. It returns true only
   * when at least one row matched the id.
   */
  fun updateCategory(category: Lesson): Boolean {
      var result = false
      val adapter = dbAdapter
      adapter?.apply {
          openWritableDb()
          val cv = ContentValues().apply {
              put("id", category.id)
              put("nume", category.title)
              put("tags", category.subtitle)
              put("parent_id", category.createdAt)
              put("content", category.sourceUrl)
              put("pos", category.pageCount)
              put("is_lesson", category.endPage)
              put("free", category.startPage)
              put("parent_lvl1", category.score)
              put("parent_lvl2", category.position)
              put("parent_lvl3", category.groupId)
              put("has_formulas", category.correctCount)
          }
          val rowsUpdated = writableDb?.update(
              "category",
              cv,
              "id=${category.id}",
              null
          ) ?: -1
          if (rowsUpdated > 0) {
              result = true
          }
      }
      return result
  }

  /**
   * Both strings are comma-separated category ids, the format restoreFavoritesAndMemorized splits
   * and favoriteReport/memorizedReport produce with group_concat.
   */
  fun saveFavoriteAndMemorized(favoriteIds: String, memorizedIds: String) {
    val edit = pref.edit()
    edit.putString("*?wgNJ=8WEZ<zS1W", favoriteIds)
    edit.putString("0CW=nYekO8}bkc[8", memorizedIds)
    edit.apply()
  }
  fun saveFilesPath(filesPath: String) {
    val edit = pref.edit()
    edit.putString("filesPath", filesPath)
    edit.apply()
  }
  /**
   * Passing null to SharedPreferences.Editor.putString removes the key, so a null extra clears it.
   */
  fun setExtraPref(extra: String?) {
    val edit = pref.edit()
    edit.putString("pKnjae89qduwq&*", extra)
    edit.apply()
  }
  fun setFlag(flag: Boolean) {
    val edit = pref.edit()
    edit.putBoolean("ppdvSW", flag)
    edit.apply()
  }
  /**
   * Writes the same key the purchases property reads and clearServerKeys clears.
   */
  fun setListMode(mode: String) {
    val edit = pref.edit()
    edit.putString("OJizs87*", mode)
    edit.apply()
  }

  /**
   * Only updates an existing row with this name. If none exists, zero rows change and nothing is
   * inserted. getJsCss reads the same column back.
   */
  fun saveJsCss(name: String, content: String) {
    val adapter = dbAdapter
    adapter?.apply {
      try {
        openWritableDb()
        val cv = ContentValues().apply {
            put("content", content)
          }
        val whereClauses = arrayOf(name)
        writableDb?.update("jscss", cv, "name=?", whereClauses)
      } catch (ex: Exception) {
        logException(ex)
      }
    }
  }

  /**
   * All inserts share one transaction. If an SQLException occurs, setTransactionSuccessful is
   * skipped and endTransaction rolls every insert back. Progress grows by pbPerTag per tag and is
   * reported divided by 100. Example: pb=40, pbPerTag=2, three tags gives 0.42, 0.44 and 0.46, and
   * the method returns 46. With no adapter it returns 0.
   */
  fun saveTagsWithProgress(tags: ArrayList<String>, pb: Float, pbPerTag: Float, listener: ProgressListener?): Float {
      var result: Float = pb
      val adapter = dbAdapter
      adapter?.apply {
          openWritableDb()
          try {
              writableDb?.beginTransaction()
              tags.forEach {
                  result += pbPerTag
                  // The listener is dereferenced with !!, so a null listener with a non-empty list
                  // throws here, inside the transaction.
                  listener!!.onProgress(result / 100f)
                  // Each tag is stored in its raw form and in the accent-free lowercase form from
                  // normalizeText.
                  insertTag(it, normalizeText(it))
              }
              writableDb?.setTransactionSuccessful()
          } catch (ex: android.database.SQLException) {
              logException(ex)
          } finally {
              writableDb?.endTransaction()
          }
      } ?: run { result = 0f }
      return result
  }

  /**
   * Writes only the favorite flag, taken from category.progress. It returns true when a row with
   * that id exists. restoreFavoritesAndMemorized calls it with progress set to 1.
   */
  fun setFavorite(category: Lesson): Boolean {
      var result = false
    val adapter = dbAdapter
    adapter?.apply {
      this.openWritableDb()
        val cv = ContentValues().apply {
        put("id", category.id)
        put("favorite", category.progress)
      }
      val whereClauses = arrayOf(category.id.toString())
      val rowsUpdated = writableDb?.update("category", cv, "id=?", whereClauses) ?: 0
      if (rowsUpdated > 0) {
        result = true
      }
    }
      return result
  }

  /**
   * Writes only mem_done, taken from category.wrongCount. It returns true when a row with that id
   * exists.
   */
  fun setCategoryMemorized(category: Lesson): Boolean {
    var result = false
    val adapter = dbAdapter
    adapter?.apply {
      openWritableDb()
        val cv = ContentValues().apply {
        put("id", category.id)
        put("mem_done", category.wrongCount)
      }
      val whereClauses = arrayOf(category.id.toString())
      val rowsUpdated = writableDb?.update("category", cv, "id=?", whereClauses) ?: 0
      if (rowsUpdated > 0) {
        result = true
      }
    }
    return result
  }

  /**
   * Counted in SQL, so no read is needed. The totals appear in getCategoryReport as id_opened
   * pairs.
   */
  fun incrementCategoryOpened(catId: Long) {
    logDebug("dbUpdateCategoryOpened ", catId)
    val adapter = dbAdapter
    adapter?.apply {
      openWritableDb()
      writableDb?.execSQL("UPDATE category SET opened=opened+1 WHERE id=${catId}")
    }
  }

  /**
   * Each putString with null removes the key, so afterwards the readers fall back to their
   * defaults (purchases becomes "").
   */
  fun clearServerKeys() {
      val editor = pref.edit()
      editor.putString("OJizs87*", null)
      editor.putString("tJiFhs12&", null)
      editor.putString("oj(**yuuzhdf&", null)
      editor.putString("pKnjae89qduwq&*", null)
      editor.apply()
  }

  /**
   * Closes any previous adapter, ignoring errors, then opens a new one for the current context. A
   * failure to open is logged and rethrown, so construction fails rather than leaving a null
   * adapter. It then loads both preference files and records language, subject code and version
   * code. getOrCreateInstance calls it again whenever the host changes.
   */
  fun initialize() {
      try {
          dbAdapter?.close()
      } catch (ex:Exception) {}
      try {
          dbAdapter = Edu10DbAdapter(context)
      } catch (ex:Exception) {
          logException(ex)
          throw ex
      }
      pref = context.getSharedPreferences(
          "MyPrefsFile", Context.MODE_PRIVATE
      )
      settings = PreferenceManager.getDefaultSharedPreferences(context)
      val edit = pref.edit()
      edit.putString("appLanguage", language)
      edit.apply()
      val edit1 = pref.edit()
      edit1.putString("LZK;xZa*PJtz-d1t", AppSettings.subjectCode)
      edit1.apply()
      try {
          val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
          // longVersionCode exists only from API 28 (P), so older releases use the int
          // versionCode.
          versionCode =
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode.toLong()
          versionName = pInfo.versionName
          val edit2 = pref.edit()
          edit2.putLong("versCodeLKI", versionCode)
          edit2.apply()
          logDebug("VersionCode: ", "$versionCode")
          logDebug("VersionName: ", versionName)
      } catch (ex: PackageManager.NameNotFoundException) {
          logException(ex)
      }
  }

  /**
   * group_concat is an aggregate, so the query returns exactly one row, and IFNULL turns "no
   * favorites" into "". Example: favorites 3 and 7 give a list with the single element "3,7". The
   * list is empty only when there is no adapter or an exception was caught.
   */
  val favoriteReport: ArrayList<String>
    get() {
        var result = ArrayList<String>()
        val adapter = dbAdapter
        adapter?.apply {
            try {
                this.openWritableDb()
                val cursor = writableDb?.rawQuery("SELECT IFNULL(group_concat(id), '') AS report_string_fav FROM category WHERE favorite=1", arrayOf<String>())
                cursor?.apply {
                    moveToFirst()
                    if (!isAfterLast) {
                        result.add(cursor.getString(cursor.getColumnIndex("report_string_fav")))
                        moveToNext()
                    }
                    close()
                }
            } catch (ex: java.lang.Exception) {
                logException(ex)
            }
        }?:run { result = ArrayList<String>() }
        logDebug("dbFavGetReport ", result.count())
        return result
    }

  /**
   * Same shape as favoriteReport, but over rows with mem_done=1.
   */
  val memorizedReport: ArrayList<String>
    get() {
        var result = ArrayList<String>()
        val adapter = dbAdapter
        adapter?.apply {
            try {
                this.openWritableDb()
                val cursor = writableDb?.rawQuery("SELECT IFNULL(group_concat(id), '') AS report_string_mem FROM category WHERE mem_done=1", arrayOf<String>())
                cursor?.apply {
                    moveToFirst()
                    if (!isAfterLast) {
                        result.add(cursor.getString(cursor.getColumnIndex("report_string_mem")))
                        moveToNext()
                    }
                    close()
                }
            } catch (ex: java.lang.Exception) {
                logException(ex)
            }
        }?:run { result = ArrayList<String>() }
        logDebug("dbMemGetReport ", result.count())
        return result
    }

  /**
   * Replaces placeholders with stored counters: {less} for lessons, {0} to {5} for the maths
   * totals, and {obs}, {def}, {imp}, {app}, {ex} for ROMANA10. Example: "{less} lectii, {0}
   * formule" with 12 lessons and 40 formulas becomes "12 lectii, 40 formule". Placeholders a
   * subject does not list stay as written, and an unknown subject yields "".
   */
  fun fillTemplate(template: String): String {
    var result:String = template
    when (AppSettings.subjectCode) {
        Subject.MATE10_GIM.code -> {
            result = template.replace("{less}", lessonCount.toString())
                .replace("{0}", formulaCount.toString())
                .replace("{1}", definitionCount.toString())
                .replace("{2}", theoremCount.toString())
                .replace("{3}", propertyCount.toString())
                .replace("{4}", graphCount.toString())
                .replace("{5}", algorithmCount.toString())
        }
        Subject.MATH2.code -> {
            result = template.replace("{less}", lessonCount.toString())
                .replace("{0}", formulaCount.toString())
                .replace("{1}", definitionCount.toString())
                .replace("{2}", theoremCount.toString())
                .replace("{3}", propertyCount.toString())
                .replace("{4}", graphCount.toString())
                .replace("{5}", algorithmCount.toString())
        }
        Subject.ISTORIE10.code -> {
            result = template.replace("{less}", lessonCount.toString())
                // no formulas and other extra notes
        }
        Subject.MATE10_LIC.code -> {
            result = template.replace("{less}", lessonCount.toString())
                .replace("{0}", formulaCount.toString())
                .replace("{1}", definitionCount.toString())
                .replace("{2}", theoremCount.toString())
                .replace("{3}", propertyCount.toString())
                .replace("{4}", graphCount.toString())
                .replace("{5}", algorithmCount.toString())
        }
        Subject.ROMANA10.code -> {
            result = template.replace("{less}", lessonCount.toString())
                .replace("{obs}", pref.getInt("countObservatie", 0).toString())
                .replace("{def}", definitionCount.toString())
                .replace("{imp}", pref.getInt("countImportant", 0).toString())
                .replace("{app}", pref.getInt("countAplicatie", 0).toString())
                .replace("{ex}", pref.getInt("countExemple", 0).toString())
        }
        else -> {
            result = ""
        }
    }
    return result
  }

  /**
   * Returns only lessons (is_lesson=1) whose tags column contains the tag wrapped in '#' on both
   * sides. Example: tag "arie" matches a tags value of "#geometrie#arie#".
   */
  fun getCategoriesByTag(tag: String): ArrayList<Lesson> {
    var result = ArrayList<Lesson>()
    val adapter = dbAdapter
    adapter?.apply {
        this.openReadableDb()

        // Read through the singleton, and false when none exists. Each returned Lesson has this
        // value in completed.
        val applyFade = getInstance()?.isFormulaShownWithoutClick() ?:false
        val query =     "SELECT id" +
        ", nume" +
        ", content" +
        ", parent_id" +
        ", pos" +
        ", is_lesson" +
        ", free" +
        ", mem_done" +
        ", favorite" +
        ", has_formulas" +
        ", parent_lvl1" +
        ", parent_lvl2" +
        ", parent_lvl3" +
        ", (SELECT c2.nume FROM category c2 WHERE c2.id = c1.parent_lvl1) AS name_parent_lvl1" +
        ",(SELECT c3.nume FROM category c3 WHERE c3.id = c1.parent_lvl2) AS name_parent_lvl2" +
        ", (SELECT c4.nume FROM category c4 WHERE c4.id = c1.parent_lvl3) AS name_parent_lvl3" +
        " FROM category c1 WHERE tags LIKE '%#" + tag.replace("'", "''") + "#%'" +
        " AND is_lesson = 1"
        val cursor = this.readableDb?.rawQuery(query, arrayOf<String>())
        cursor?.apply {
          moveToFirst()
          while (! isAfterLast) {
            val c = Lesson(cursor.getLong(cursor.getColumnIndex("id")))
            c.title = cursor.getString(cursor.getColumnIndex("nume"))
            c.sourceUrl = cursor.getString(cursor.getColumnIndex("content"))
            c.createdAt = cursor.getLong(cursor.getColumnIndex("parent_id"))
            c.pageCount = cursor.getInt(cursor.getColumnIndex("pos"))
            c.endPage = cursor.getInt(cursor.getColumnIndex("is_lesson"))
            c.startPage = cursor.getInt(cursor.getColumnIndex("free"))
            c.wrongCount = cursor.getInt(cursor.getColumnIndex("mem_done"))
            c.progress = cursor.getInt(cursor.getColumnIndex("favorite"))
            c.correctCount = cursor.getInt(cursor.getColumnIndex("has_formulas"))

            c.score = cursor.getInt(cursor.getColumnIndex("parent_lvl1"))
            c.position = cursor.getInt(cursor.getColumnIndex("parent_lvl2"))
            c.groupId = cursor.getInt(cursor.getColumnIndex("parent_lvl3"))

            // A missing parent level makes the subquery return NULL, which becomes "" here.
            c.summary = cursor.getString(cursor.getColumnIndex("name_parent_lvl1")) ?: ""
            c.notes = cursor.getString(cursor.getColumnIndex("name_parent_lvl2")) ?: ""
            c.imageUrl = cursor.getString(cursor.getColumnIndex("name_parent_lvl3")) ?: ""

            c.duration = 0
            c.tagsText = tag
            c.completed = applyFade

            result.add(c)
            moveToNext()
          }
          close()
        }
    } ?: run { result = ArrayList<Lesson>() }
    return result
  }

  /**
   * Lesson(-1) marks the no-adapter case. Otherwise the adapter does the lookup.
   */
  fun getCategoryById(catId: Long): Lesson {
    val adapter = dbAdapter
    return if (adapter != null) adapter.getCategoryByID(catId) else Lesson(-1)
  }

  /**
   * Returns "" when no row has this name, on any caught exception, or when there is no adapter.
   */
  fun getJsCss(name: String): String {
    var content: String = ""
    val adapter = dbAdapter
    adapter?.apply {
      try {
        this.openReadableDb()
        val projection = arrayOf("content")
        val whereClauses = arrayOf(name)
        val cursor = this.readableDb?.query("jscss", projection, "name = ?", whereClauses, null, null, null)
          cursor?.apply {
            moveToFirst()
            val rowCount = cursor.getCount()
            content = if (rowCount > 0) cursor.getString(cursor.getColumnIndex("content")) else ""
            close()
          }
      } catch (ex: Exception) {
        logException(ex)
      }
    }
    return content
  }

  /**
   * Top-level categories are the rows with parent_id 0. Only the eight listed columns are loaded,
   * so other Lesson fields keep their constructor defaults. The result is empty when there is no
   * adapter or no cursor.
   */
  val coverCategories: ArrayList<Lesson>
      get() {
          val adapter = dbAdapter
          return adapter?.let {
              logDebug("Edu10DbAdapter getAllCoverCategories")
              it.openReadableDb()

              val cols_cat_tcs = arrayOf("id",
                  "nume",
                  "parent_id",
                  "parent_lvl1",
                  "pos",
                  "is_lesson",
                  "free",
                  "has_formulas")
              val coverLevelWhere = arrayOf(0.toString())
              val cursor = it.readableDb?.query("category", cols_cat_tcs, "parent_id = ?", coverLevelWhere, null, null, null)
              cursor?.moveToFirst()
              val mArray = ArrayList<Lesson>()
            while (cursor != null && !cursor.isAfterLast) {
                  mArray.add(
                      Lesson(cursor.getLong(cursor.getColumnIndex("id"))).apply {
                          title = cursor.getString(cursor.getColumnIndex("nume"))
                          createdAt = cursor.getLong(cursor.getColumnIndex("parent_id"))
                          score = cursor.getInt(cursor.getColumnIndex("parent_lvl1"))
                          pageCount = cursor.getInt(cursor.getColumnIndex("pos"))
                          endPage = cursor.getInt(cursor.getColumnIndex("is_lesson"))
                          startPage = cursor.getInt(cursor.getColumnIndex("free"))
                          correctCount = cursor.getInt(cursor.getColumnIndex("has_formulas"))
                      }
                  )
              cursor.moveToNext()
              }
              cursor?.close()
              mArray
          } ?:run { ArrayList<Lesson>() }
      }

  /**
   * A null or empty email returns "" without calling native code. Otherwise the native result for
   * the email, server db version and first sku is returned as is. AppSettings.skuList must not be
   * empty.
   */
  fun getLicense(userEmail: String?, dbServerVersionId: Int): String {
      logDebug("ndkGetLic")
      if (userEmail == null) {
          logDebug("ndkGetLic context null")
          return ""
      }
      return if (userEmail.length == 0) "" else Native.f0(context, userEmail, dbServerVersionId, AppSettings.skuList[0])
  }
  /**
   * Offline it returns 0. Otherwise it compares now with the row's rewarded time plus the reward
   * interval: 10 when that moment has passed, -10 when it is still ahead, 0 exactly on it. Example
   * in debug with 180000 ms: rewarded one minute ago gives diff about -120000, so the result is
   * -10. A missing row leaves value 0, so the result is 10.
   */
  fun getRewardDelta(categoryId: Int): Long {
      if (!isNetworkAvailable()) return 0
      var value: Long = 0
      val adapter = dbAdapter
      adapter?.apply {
          run {
              openReadableDb()
              val cols_cat_rewarded = arrayOf("rewarded")
              val rewardedWhere = arrayOf(categoryId.toString())
              val cursor = readableDb?.query("category", cols_cat_rewarded, "id= ?", rewardedWhere, null, null, null)
              cursor?.moveToFirst()
              if (cursor != null && !cursor.isAfterLast) {
                  value = cursor.getLong(cursor.getColumnIndex("rewarded"))
              }
              cursor?.close()
          }
      }
      val next_ms: Long = value + TimeConstants.rewardIntervalMs
      val now = Calendar.getInstance().getTime().time
      val diff: Long = now - next_ms
      var diffMinutes: Long = 0
      diffMinutes = if (1L <= diff && Long.MAX_VALUE >= diff) 10.toLong() else if (diff != 0L) -10.toLong() else 0.toLong()
      return diffMinutes
  }
  /**
   * Stores the current epoch milliseconds in the row's rewarded column, and only when online.
   * getRewardDelta measures against this value.
   */
  fun setLastRewardedVideo(categoryId: Long) {
      if (isNetworkAvailable()) {
          val value = Calendar.getInstance().getTime().time
          logDebug("REWARDED_TEST setLastRewardedVideo ", value)
          val adapter = dbAdapter
          adapter?.apply {
              openWritableDb()
              val cv = ContentValues().apply {
                  put("rewarded", value)
              }
              val whereClauses = arrayOf(categoryId.toInt().toString())
              writableDb?.update("category", cv, "id=?", whereClauses)
          }
      }
  }
  /**
   * A native status of 0 moves rows with free=0 to free=2. Any other status moves free=2 rows back
   * to 0. Rows with other free values are never touched. The return value is whether the status
   * was 0.
   */
  fun syncPremiumCategories(): Boolean {
    val skuId = AppSettings.skuList[0]
    val moduleState = Native.t2(context, skuId)
    logDebug("ndkCheckModuleFull ", moduleState)
    val isModuleProUnlocked: Boolean = moduleState == 0
    if (isModuleProUnlocked) {
        val adapter = dbAdapter
        adapter?.apply {
            openWritableDb()
            val cv = ContentValues().apply {
                put("free", 2)
            }
            val whereClauses = arrayOf("0")
            val rowsUpdated = writableDb?.update("category", cv, "free=?", whereClauses) ?: 0
            logDebug("Edu10DbAdapter upgradeCategoryToPremium ", rowsUpdated)
        }
    } else {
        val adapter = dbAdapter
        adapter?.apply {
            openWritableDb()
            val cv = ContentValues().apply {
                put("free", 0)
            }
            val whereClauses = arrayOf("2")
            val rowsUpdated = writableDb?.update("category", cv, "free=?", whereClauses) ?: 0
            logDebug("Edu10DbAdapter downgradeCategoryFromPremium ", rowsUpdated)
        }
    }
    return isModuleProUnlocked
  }

  /**
   * Splits the native response on '#' into up to five fields; missing fields become "". Example:
   * "OK#12-3#abc#1,2#5" stores "12-3", sets UniqueID "abc", saves server db version 12, and keeps
   * favorites "1,2" and memorized "5". A non-OK status still saves the last two fields and is
   * returned. An exception returns "ERROR".
   */
  fun checkServer():String {
    try {
      logDebug("CHECK_SERVER ndkMainNative")
      val g0 = Native.s0(context)
      logDebug("CHECK_SERVER ndkMainNative response [", g0, "]")

      var tmp0: String = ""
      var tmp1: String = ""
      var tmp2: String = ""
      var tmp3: String = ""
      var tmp4: String = ""
      if (g0.length > 0) {
          // The check time is recorded only for a non-empty response. An empty response leaves
          // tmp0 "" and the check due.
          saveLastServerCheck()
          val parts = g0.split("#")
          tmp0 = if (0 < parts.size) parts[0] else ""
          tmp1 = if (1 < parts.size) parts[1] else ""
          tmp2 = if (2 < parts.size) parts[2] else ""
          tmp3 = if (3 < parts.size) parts[3] else ""
          tmp4 = if (4 < parts.size) parts[4] else ""
      }
      // Upper-casing lets "ok" and "OK" both pass the test below.
      val g = tmp0.uppercase(Locale.getDefault())

      if (g != "OK") {
          this@Globals.saveFavoriteAndMemorized(tmp3, tmp4)
          return g;
      }

      // A blank field keeps the value stored before.
      if (tmp1.isNotBlank()) {  // keep prev val
          val edit1 = pref.edit()
          edit1.putString(":'W[oU!|8*v)c?DH", tmp1)
          edit1.apply()
      }

      val edit = pref.edit()
      edit.putString("UniqueID", tmp2)
      // commit writes synchronously on this worker thread, unlike the apply calls elsewhere.
      edit.commit()

      if (tmp1.isNotBlank()) {
          // For "12-3" the part before the first dash is "12". A non-numeric part gives null and
          // nothing is saved.
          val info_dbVersionId: String = tmp1.split("-")[0]
          val dbServerVersionId: Int? = info_dbVersionId.toIntOrNull()
          if (dbServerVersionId != null) saveServerDbVersionId(dbServerVersionId)
      }

      this@Globals.saveFavoriteAndMemorized(tmp3, tmp4)
      return g;
    } catch (ne:Exception) {
      logException(ne)
    }
    return "ERROR"
  }

  /**
   * Parses the comma-separated ids saved by checkServer and sets mem_done or favorite to 1 on each
   * row. Empty entries are skipped, and an id that is not numeric is logged and skipped. Example:
   * "4,,x,9" marks 4 and 9. Both keys are then removed, so each saved list is applied once.
   */
  fun restoreFavoritesAndMemorized() {
    logDebug("restoreFavMem")
    val fav = pref.getString("*?wgNJ=8WEZ<zS1W", "") ?: ""
    val mem = pref.getString("0CW=nYekO8}bkc[8", "") ?: ""
    logDebug("restoreFavMem ", fav, ", ", mem)
    val textIds = mem.split(",")
    for (s in textIds) {
        if (s.length > 0) {
            try {
                val categoryId = s.toLong()
                val cat = Lesson(categoryId)
                cat.wrongCount = 1
                this@Globals.setCategoryMemorized(cat)
            } catch (ignore:Exception) {
                logError("Save memorized ", s)
            }
        }
    }
    val edit = pref.edit()
    edit.remove("0CW=nYekO8}bkc[8")
    val textIds2 = fav.split(",")
    for (s in textIds2) {
        if (s.length > 0) {
            try {
                val categoryId = s.toLong()
                val cat = Lesson(categoryId)
                cat.progress = 1
                this@Globals.setFavorite(cat)
            } catch (ignore:Exception) {
                logError("Save favorite ", s)
            }
        }
    }
    edit.remove("*?wgNJ=8WEZ<zS1W")
    edit.apply()
  }

    /**
     * Returns null when construction throws. That includes a host whose activity is not an
     * AppCompatActivity, because the activity getter's cast then fails inside this try.
     */
    fun createBilling(listener: Edu10BillingInterface): BillingController? {
    try {
        logDebug("Globals initBilling")
        return BillingController(activity, listener)
    } catch (ex: Exception) {
      logException(ex)
        return null
    }
  }
  /**
   * Set from the third response field in checkServer; "" before any successful check.
   */
  public val uniqueId: String
    get() = pref.getString("UniqueID", "") ?: ""

  /**
   * The skus BillingController stored from the last purchase list, each followed by '|'.
   */
  public val purchases: String
    get() = pref.getString("OJizs87*", "") ?: ""

  /**
   * Splits on '|' and needs an exact match of the first sku. Example: "pro|" splits to ["pro",
   * ""], which contains "pro".
   */
  fun hasPurchase(): Boolean = purchases.split("|").contains(AppSettings.skuList[0])

  /**
   * A counter the native side keeps per index: returns the stored value plus one and stores it.
   */
  fun readWriteValue(p: Int): Long {
    // One key per p, starting from 0, so the first call for an index returns 1 and the next
    // returns 2.
    val value = pref.getLong("rwv$p", 0L) + 1
    pref.edit().putLong("rwv$p", value).apply()
    return value
  }

  public val lessonCount: Int
    get() {
      return pref.getInt("&*UYAw6sd76adklzdqw38/", 0)
    }

  /**
   * Only the length reaches the log, not the value.
   */
  public fun getNdkPassword(): String {
      val g = Native.p0()
      logDebug("ndkGetZipNDK: ", g.length)
      return Native.p0()
    }

  public val dbVersion: Int
    get() {
      return pref.getInt("dbVersion", 0)
    }

  /**
   * Also holds the ROMANA10 definitions total, because saveLessonSummary writes both under one
   * key.
   */
  public val definitionCount: Int
    get() {
      return pref.getInt("countDefinitii", 0)
    }

  public val theoremCount: Int
    get() {
      return pref.getInt("countTeoreme", 0)
    }

  public val graphCount: Int
    get() {
      return pref.getInt("countGrafice", 0)
    }

  public val propertyCount: Int
    get() {
      return pref.getInt("countProprietati", 0)
    }

  public val algorithmCount: Int
    get() {
      return pref.getInt("countAlgoritmi", 0)
    }

  public val formulaCount: Int
    get() {
      return pref.getInt("countFormuleDeMemorat", 0)
    }

  /**
   * These three getters read the default settings file, not pref, and give the stated defaults
   * when the user never set them.
   */
  public fun isFormulaShownWithoutClick(): Boolean {
      return settings.getBoolean("pref_show_formula_without_click", false)
    }

  public fun isOrientationClickEnabled(): Boolean {
      return settings.getBoolean("pref_orientation_click", false)
    }

  public fun getFontSize(): String {
      return settings.getString("pref_font_size", "14") ?: "14"
    }

  /**
   * Delegated to the current host, so it changes when getOrCreateInstance rebinds activityHost.
   */
  public val context: Context
    get() = activityHost.context
  /**
   * The cast fails when the host's activity is not an AppCompatActivity. setupBillingClient and
   * createBilling both reach it inside a try.
   */
  private val activity: AppCompatActivity
    get() = activityHost.activity as AppCompatActivity

  /**
   * Example: versionName "2.1" and versionCode 45 give "2.1.45".
   */
  public val versionFull: String
    get() = "${versionName}.${versionCode}"

  /**
   * The companion holds the singleton, the accent table, logging and helpers that need no
   * instance.
   */
  companion object log {
    /**
     * Maps single characters to their replacement for normalizeText. The mapping is one character
     * to one character, so normalizing keeps the string length after lower-casing.
     */
    val accentMap: MutableMap<Char, Char> = HashMap()

    init {
      accentMap['ª'] = 'A'
      accentMap['º'] = 'O'
      accentMap['§'] = 'S'
      accentMap['³'] = '3'
      accentMap['²'] = '2'
      accentMap['¹'] = '1'
      accentMap['à'] = 'a'
      accentMap['á'] = 'a'
      accentMap['â'] = 'a'
      accentMap['ã'] = 'a'
      accentMap['ä'] = 'a'
      accentMap['è'] = 'e'
      accentMap['é'] = 'e'
      accentMap['ê'] = 'e'
      accentMap['ë'] = 'e'
      accentMap['í'] = 'i'
      accentMap['ì'] = 'i'
      accentMap['ï'] = 'i'
      accentMap['ù'] = 'u'
      accentMap['ú'] = 'u'
      accentMap['û'] = 'u'
      accentMap['ü'] = 'u'
      accentMap['ü'] = 'u'
      accentMap['ò'] = 'o'
      accentMap['ó'] = 'o'
      accentMap['ô'] = 'o'
      accentMap['õ'] = 'o'
      accentMap['ö'] = 'o'
      accentMap['ñ'] = 'n'
      accentMap['ç'] = 'c'
      accentMap['ă'] = 'a'
      accentMap['â'] = 'a'
      accentMap['î'] = 'i'
      accentMap['ș'] = 's'
      accentMap['ş'] = 's'
      accentMap['ț'] = 't'
      accentMap['ţ'] = 't'
      accentMap['á'] = 'a'
      accentMap['é'] = 'e'
      accentMap['í'] = 'i'
      accentMap['ó'] = 'o'
      accentMap['ö'] = 'o'
      accentMap['ő'] = 'o'
      accentMap['ú'] = 'u'
      accentMap['ü'] = 'u'
      accentMap['ű'] = 'u'
    }

    /**
     * The first call constructs the instance. A later call with a different host (compared with
     * equals) rebinds it and reruns initialize, reopening the adapter. A call with the same host
     * returns the existing object unchanged.
     */
    fun getOrCreateInstance(newActivityHost: HostProvider): Globals {
        instance?.apply {
          if (activityHost != newActivityHost) {
            activityHost = newActivityHost
            instance!!.initialize()
          }
        } ?: run { instance = Globals(newActivityHost) }
        return instance!!
    }

    /**
     * Stays null until the first getOrCreateInstance.
     */
    private var instance: Globals? = null

    /**
     * Stores the current epoch milliseconds, and only when online.
     */
    fun updateLastPushDate(g: Globals) {
        if (g.isNetworkAvailable()) {
            val currentDateTime = Calendar.getInstance().getTime()
            val newDate = currentDateTime.time
            val edit = g.pref.edit()
            edit.putLong("lastDatePushDataToServer", newDate)
            edit.apply()
        }
    }

    /**
     * Returns null before getOrCreateInstance has run, which is why callers such as
     * getCategoriesByTag use a ?: default.
     */
    public fun getInstance(): Globals? {
      return instance
    }

    /**
     * The purchases are kept with the shared data, so the instance the app already made answers.
     */
    public fun getDatabase(ctx: Context): Globals {
      // Throws IllegalStateException if no instance exists yet. ctx only supplies the package name
      // for the message.
      return instance ?: throw IllegalStateException("no Globals for " + ctx.packageName)
    }

    /**
     * Lowercases with the default locale, swaps each character found in accentMap, then trims
     * characters at or below a space. Example: " Ștefan Ță " becomes "stefan ta".
     */
    public fun normalizeText(str: String): String {
      val sb = StringBuilder(str.lowercase(Locale.getDefault()))
      for (i in 0 until sb.length) {
        val charReplacer = accentMap[sb[i]]
        if (charReplacer != null) {
          sb.setCharAt(i, charReplacer)
        }
      }
      return sb.toString().trim { it <= ' ' }
    }

    /**
     * The logError and logDebug overloads write only in debug builds, and they join their parts
     * with no separator.
     */
    public fun logError(log: String) {
      if (AppSettings.isDebug) {
          android.util.Log.e(LOG_TAG, log)
      }
    }

    public fun logError(log1: String, log2: String) {
      if (AppSettings.isDebug) {
          android.util.Log.e(LOG_TAG, log1 + log2)
      }
    }

    /**
     * Builds one "id_opened" entry per lesson, ordered by id in the subquery, joined by commas.
     * Example: lesson 3 opened twice and lesson 5 never opened give ["3_2,5_0"]. The list is empty
     * only with no adapter or a caught exception.
     */
    public fun getCategoryReport(g: Globals): ArrayList<String> {
        var result = ArrayList<String>()
        val adapter = g.dbAdapter
        adapter?.apply {
            try {
                this.openWritableDb()
                var groupSubquery = "SELECT id || '_' || opened AS t"
                groupSubquery += " FROM category WHERE is_lesson=1 ORDER BY id"
                val cursor = writableDb?.rawQuery("SELECT IFNULL(group_concat(t), '') AS report_string FROM ($groupSubquery)", arrayOf<String>())
                cursor?.apply {
                    moveToFirst()
                    if (!isAfterLast) {
                        result.add(cursor.getString(cursor.getColumnIndex("report_string")))
                        moveToNext()
                    }
                    close()
                }
            } catch (ex: java.lang.Exception) {
                logException(ex)
            }
        } ?: run { result = ArrayList<String>() }
        logDebug("dbCategoryGetReport ", result.count())
        return result
    }

    /**
     * Joins the three fixed parts and every vararg part in order, for example ("a", "b", "c", "d")
     * gives "abcd".
     */
    public fun logError(log1: String, log2: String, log3: String, vararg logn: String) {
      if (AppSettings.isDebug) {
        var logAll = log1 + log2 + log3
        for (log in logn) {
          logAll += log
        }
        android.util.Log.e(LOG_TAG, logAll)
      }
    }

    public fun logDebug(log: String) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log)
      }
    }

    public fun logDebug(log1: String, log2: String) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log1 + log2)
      }
    }
    public fun logDebug(log1: String, log2: Int) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log1 + log2)
      }
    }
    public fun logDebug(log1: String, log2: Long) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log1 + log2)
      }
    }
    public fun logDebug(log1: String, log2: Int, log3: String, log4: Int) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log1 + log2 + log3 + log4)
      }
    }

    public fun logDebug(log1: String, log2: Long, log3:String) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log1 + log2 + log3)
      }
    }

    public fun logDebug(log1: String, log2: String, log3: String) {
      if (AppSettings.isDebug) {
        android.util.Log.d(LOG_TAG, log1 + log2 + log3)
      }
    }

    public fun logDebug(log1: String, log2: String, log3: String, vararg logn: String) {
      if (AppSettings.isDebug) {
        var logAll = log1 + log2 + log3
        for (log in logn) {
          logAll += log
        }
        android.util.Log.d(LOG_TAG, logAll)
      }
    }

    /**
     * Unlike the debug overloads, this logs in every build.
     */
    public fun logException(ex: Exception) {
      logException("ERROR", ex);
    }

    /**
     * Each stack frame goes on its own line, prefixed with " - ", after the message and the
     * exception text.
     */
    public fun logException(log: String, ex: Exception) {
      var logAll = log + " - " + ex
      for (stack in ex.stackTrace) {
        logAll += "\n - " + stack.toString()
      }
      android.util.Log.e(LOG_TAG, logAll)
    }

    /**
     * Reads the whole stream as one UTF-8 string, and use closes the reader and stream even if
     * reading throws.
     */
    public fun readStream(stream: InputStream): String {
      return stream.bufferedReader().use { it.readText() }
    }

    /**
     * Does nothing below API 21. Otherwise it darkens the resource color by scaling its HSV value
     * by 0.8 (for example 1.0 becomes 0.8) before setting it on the window.
     */
    public fun setStatusBarColor(activity: AppCompatActivity, colorId: Int) {
      val version: Int = android.os.Build.VERSION.SDK_INT
      if (version >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        val window = activity.getWindow()
        val colorDarkDB = ContextCompat.getColor(activity, colorId)
        val statusBarColor = colorDarkDB
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(statusBarColor, hsv)
        hsv[2] *= 0.8f
        window.statusBarColor = android.graphics.Color.HSVToColor(hsv)
      }
    }

    /**
     * The tag every log call in this class uses.
     */
    private val LOG_TAG: String = "StudyLibApp"
  }
}
