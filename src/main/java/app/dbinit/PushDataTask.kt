/*
 * Runs one sync pass: sends the stored last news id to Native.O2 and stores the id and description
 * from its reply, then builds a categories, favorites and memorized report and posts it
 * Base64-encoded. An exception in the news step ends the run with nothing posted.
 */
package app.dbinit

import android.os.Looper
import android.util.Base64
import app.config.AppSettings
import app.dbinit.Globals.log
import ro.evlelor.ndk.Native

class PushDataTask (val store: Globals) : Runnable {
    override fun run() {
        val strReport = StringBuilder()
        try {
            // Looper.prepare throws if this thread already has a Looper, which would end the run
            // in the catch below.
            Looper.prepare()
            log.logDebug("pushDataToServer THREAD")
            val lastNewsID = store.pref.getString("lastNewsID", "0") ?: "0"
            val oldLastNewsID = lastNewsID
            var newLastNewsDesc: String
            val newSomething = Native.O2(store.context, lastNewsID)
            log.logDebug("pushDataToServer [", newSomething, "]")
            // Recorded before the reply is checked, so an empty or unparsable reply still counts
            // as a push.
            log.updateLastPushDate(store)
            // The reply is read as "id#desc", where desc may be empty. A reply of "0#" or an empty
            // one leaves the stored news untouched.
            if (newSomething != "0#" && newSomething.isNotEmpty()) {
                // "15#New" gives ["15", "New"], while "15#" drops its trailing empty part and
                // leaves ["15"], so the description falls back to "".
                val parts = newSomething.split("#").dropLastWhile { it.isEmpty() }
                var showLastNews = false
                // Numeric comparison: stored "12" and reply "15" set the flag, an equal id stores
                // it without setting it, and a non-numeric id throws into the catch.
                if (oldLastNewsID.toInt() < parts[0].toInt())
                    showLastNews = true
                newLastNewsDesc = parts.getOrElse(1) { "" }
                parts[0].also { newLastNewsID ->
                    store.pref.edit().run {
                        putString("lastNewsID", newLastNewsID)
                        apply()
                    }
                    store.pref.edit().run {
                        putString("lastNewsDesc", newLastNewsDesc)
                        apply()
                    }
                }
                store.setShowLastNews(showLastNews)
            }
        } catch (e: Exception) {
            log.logException(e)
            return
        }

        // Report layout: categories#favorites#memorized
        try {
            // If a section throws partway, the text appended so far is still sent below.
            val report = log.getCategoryReport(store)
            val favoriteReport = store.favoriteReport
            val memorizedReport = store.memorizedReport
            for (param in report) {
                strReport.append(param)
                log.logDebug("pushDataToServer report ", param)
            }
            strReport.append("#")
            for (param in favoriteReport) {
                strReport.append(param)
                log.logDebug("pushDataToServer report FAV ", param)
            }
            strReport.append("#")
            for (param in memorizedReport) {
                strReport.append(param)
                log.logDebug("pushDataToServer report MEM ", param)
            }

        } catch (e: Exception) {
            log.logException(e)
        }

        try {
            // Sent as uniqueId#categories#favorites#memorized.
            var strData = store.uniqueId + "#" + strReport
            log.logDebug("pushDataToServer report ALL DATA ", strData)
            // Base64.DEFAULT wraps the output into lines and ends it with a newline.
            strData = Base64.encodeToString(strData.toByteArray(), Base64.DEFAULT)
            log.logDebug("pushDataToServer report base64 ", strData)
            Native.postFormData(AppSettings.reportUrl, "a", strData)
        } catch (e: Exception) {
            log.logException(e)
        }
    }
}
