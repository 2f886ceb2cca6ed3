/*
 * Downloads a database archive named after a stored pin code, unpacks it and loads its json,
 * category files and listed extra files into the app's database. downloadDatabase streams the
 * archive to external or app-private storage and hands its path to initDatabase. initDatabase
 * opens the zip, setting a password when it is encrypted, then runs parseMainJsonFile on json.txt,
 * parseCategories on each json_ entry and importFiles, and finally records the server version.
 * Progress lives in companion fields shared with the Progress runnables, which raise it slowly on
 * a Handler while the real work runs. Each stage sets progress to a fixed mark (25, 30, 85, 95,
 * 100), which stops the runnable that was started before it.
 */
package app.dbinit

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences.Editor
import android.os.Environment
import android.os.Handler
import app.listeners.HostProvider
import app.listeners.ProgressListener
import app.config.AppSettings
import app.lesson.Lesson
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader
import ro.evlelor.db.Edu10DbAdapter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

/**
 * Downloads the database archive from the server and initializes the database from it
 */
class DbInitializer(var activity: HostProvider, listener: ProgressListener?) {

    /**
     * Progress state shared with the progress runnables
     */
    companion object {
        /**
         * Static, so creating another DbInitializer replaces the listener that every running
         * runnable and method reports to.
         */
        var listener: ProgressListener? = null
        /**
         * Percent value from 0 to 100; the calls shown here pass it to onProgress divided by 100,
         * as a fraction.
         */
        var progress: Float = 0f
        /**
         * Points per category: initDatabase sets it to 45 / totalCount, so 90 categories give 0.5
         * each; parseCategories adds it once per inserted or updated category.
         */
        var progressStep: Float = 0f
        /**
         * Handler() binds to the Looper of the thread that first touches the companion; on a
         * thread without a Looper this constructor throws.
         */
        val handler = Handler()

    } // companion object



    init {
        DbInitializer.listener = listener
    }



    /**
     * Extracts the downloaded zip, imports its json and files into the database
     * and stores the database version
     */
    fun initDatabase(fullZipPath: String) {
        // Any exception not handled inside is only logged here; unlike the ZipException path, it
        // does not call onInitError.
        try {
            Globals.log.logDebug("createInitDatabase", fullZipPath)

            progress = 25f
            // One synchronous run moves progress to 25.1 and posts the runnable again; at 0.1 per
            // 200 ms it would take about 10 seconds to reach 30, but the assignment to 30 below
            // stops it at its next check.
            ProgressTo30().run()

            var fullZipPathTmp: String = fullZipPath
            // Stays 0 unless the summary supplies a version; the version writes below are reached
            // only after extraction succeeds.
            var srverDbVersion: Int = 0
            try {
                val zip: ZipFile
                val jsonPath: String

                // update zip path
                val rootDir = Environment.getExternalStorageDirectory()
                // The same canWrite test chose the target in downloadDatabase: when writable, the
                // path passed in is absolute; otherwise it is a bare name created by
                // openFileOutput, so it is prefixed with filesDir here.
                if (rootDir.canWrite()) {
                    Globals.log.logDebug("Root can write2")
                    fullZipPathTmp = fullZipPath
                    zip = ZipFile(File(fullZipPathTmp))
                    if (zip.isEncrypted) {
                        Globals.log.logDebug("Zip encrypted")
                        zip.setPassword(Globals.log.getOrCreateInstance(activity).getNdkPassword())
                    }
                    // The unzip folder is created if absent; its path is both the extraction
                    // target and the folder every parser reads from.
                    val outTmpPath: File = File(activity.context.getExternalFilesDir(null), "/unzip")
                    if (!outTmpPath.isDirectory()) {
                        outTmpPath.mkdirs()
                    }
                    jsonPath = outTmpPath.path
                } else {
                    Globals.log.logDebug("Root cannot write2")
                    fullZipPathTmp = activity.context.filesDir.toString() + "/" + fullZipPath
                    zip = ZipFile(File(fullZipPathTmp))
                    if (zip.isEncrypted) {
                        Globals.log.logDebug("Zip encrypted")
                        zip.setPassword(Globals.log.getOrCreateInstance(activity).getNdkPassword())
                    }
                    val outTmpPath = File(activity.context.filesDir, "/unzip")
                    if (!outTmpPath.isDirectory()) {
                        outTmpPath.mkdirs()
                    }
                    jsonPath = outTmpPath.path
                } // else

                progress = 30f
                listener?.onProgress(progress / 100f)

                Globals.log.logDebug("zipFile header")
                var fileHeaders = zip.fileHeaders

                // extract and parse json
                zip.extractFile("json.txt", jsonPath)
                Globals.log.logDebug("zipFile json extracted")
                // parseMainJsonFile passes progress and a 10 / tags.size step to
                // saveTagsWithProgress and keeps the value returned; on failure it returns
                // LessonSummary(-1) instead of throwing.
                val response: LessonSummary = parseMainJsonFile(jsonPath, "json.txt")
                Globals.log.logDebug("zipFile json parsed")

                val totalCount: Int? = response.totalCount
                Globals.log.logDebug("createInitDatabase response ", response.toString())
                // A summary without totalCount or version ends the method here: no listener call
                // is made and no version is stored.
                if (totalCount == null) {
                    return
                }
                // With tags taking 10 points, 30 + 10 + 45 gives the 85 set after the loop.
                progressStep = 45f / totalCount.toFloat()

                srverDbVersion = response.version ?: return

                //extract categories json and sync database categories
                for (header in fileHeaders) {
                    val fileHeader = header as FileHeader
                    // Only entries whose name contains json_ are treated as category files;
                    // isInsideFolder drops any whose resolved path would leave the unzip folder,
                    // for example ../x/json_1.txt.
                    if (fileHeader.fileName.contains("json_")) {
                        if (!isInsideFolder(jsonPath, fileHeader.fileName)) {
                            Globals.log.logDebug("createInitDatabase skipped entry ", fileHeader.fileName)
                            continue
                        }
                        zip.extractFile(fileHeader, jsonPath)
                        parseCategories(jsonPath, fileHeader.fileName)
                    }
                } // for

                Globals.log.logDebug("createInitDatabase after json extract")
                progress = 85f
                // From 85, adding 0.1 every 300 ms would take about 30 seconds to reach 95 while
                // files are imported; the later assignment to 95 stops it.
                ProgressTo95().run()

                // importFiles then extracts into this same folder; its extractFile calls sit
                // outside its own try, so a missing listed file also lands in the ZipException
                // handler below.
                Globals.log.getOrCreateInstance(activity).saveFilesPath(jsonPath)

                //import js and css
                importFiles(zip, jsonPath)
            } catch (e: ZipException) {
                Globals.log.logException(e)
                // A zip that fails to open or lacks an entry is removed and reported, and nothing
                // is marked initialized, so that a retry downloads it again.
                File(fullZipPathTmp).delete()
                listener?.onInitError()
                return
            }
            //delete zip file
            var zip = File(fullZipPathTmp)
            // This deletion runs only on the success path; the ZipException handler deletes the
            // file itself.
            zip.delete()

            progress = 95f
            listener?.onProgress(progress / 100f)
            // From 95, adding 0.1 every 60 ms reaches 99 in about 2.4 seconds; the assignment to
            // 100 below stops it.
            ProgressTo99().run()

            // set database version and databases are initialized
            Globals.log.getOrCreateInstance(activity).setDbVersion(srverDbVersion)
            Globals.log.getOrCreateInstance(activity).saveServerDbVersionId(srverDbVersion)
            val prefsEditor: Editor = Globals.log.getOrCreateInstance(activity).pref.edit()
            prefsEditor.putBoolean("dbInitializedFromZip", true)
            prefsEditor.apply()

            // store the version in the version table
            val database: Edu10DbAdapter? =
                Globals.log.getOrCreateInstance(activity).dbAdapter
            // Without an adapter, the Version row is skipped, but the preferences above are
            // already written; an insert failure is only logged.
            if (database != null) {
                try {
                    database.openWritableDb()
                    val values: ContentValues = ContentValues()
                    values.put("version", srverDbVersion)
                    database.writableDb?.insert("Version", null, values)
                } catch (e: Exception) {
                    Globals.log.logException(e)
                }
            }

            progress = 100f
            listener?.onProgress(progress / 100f)

            // When getInstance returns null, the restore step is skipped.
            Globals.log.getInstance()?.restoreFavoritesAndMemorized()
        } catch (e: Exception) {
            Globals.log.logException(e)
        }

    } // initDatabase



    /**
     * U+FEFF; all three readers strip one leading occurrence before parsing.
     */
    val byteOrderMark: String = "\ufeff"

    /**
     * Both paths are resolved canonically, so .. segments are resolved before comparing; the
     * target must start with the folder path plus a separator, so the folder itself, any path
     * outside it and an IOException all give false.
     */
    private fun isInsideFolder(folder: String, name: String): Boolean {
        return try {
            val base = File(folder).canonicalFile
            val target = File(base, name).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Reads the main json file, saves its billing data and tags
     */
    fun parseMainJsonFile(jsonPath: String, fileName: String): LessonSummary {
        // Any failure, including a null parse result turned into a NullPointerException, is logged
        // and yields LessonSummary(-1).
        try {
            Globals.log.logDebug("parseMainJsonFile")
            val openJsonFile: File = File("$jsonPath/$fileName")
            var fileInputStream: FileInputStream = FileInputStream( openJsonFile )
            var jsonString: String = Globals.log.readStream( fileInputStream )
            if (jsonString.startsWith(byteOrderMark))
                jsonString = jsonString.substring(1) // bom = Byte Order Mark
            fileInputStream.close()
            // The extracted json is deleted right after reading and before parsing, so a failed
            // parse leaves no file behind.
            openJsonFile.delete() // delete extracted json file
            Globals.log.logDebug("parseMainJsonFile: ", jsonString)

            var jsonParser = JsonCategoriesParser( jsonString )
            var summary: LessonSummary? = jsonParser.parseInitResponse()

            var db: Globals = Globals.log.getOrCreateInstance(activity)
            if (summary != null) {
                db.saveLessonSummary( summary )
            } else {
                throw NullPointerException( )
            }

            // import tags
            Globals.log.getOrCreateInstance(activity).clearTags()
            val tags: ArrayList<String> = summary.tags
            // This local value shadows the companion's progressStep: 10 points spread over the
            // tags, for example 2 per tag for 5 tags.
            var progressStep: Float = 10f / tags.size
            progress = Globals.log.getOrCreateInstance(activity).saveTagsWithProgress(tags, progress, progressStep, listener)

            return summary
        } catch (e: Exception) {
            Globals.log.logException( e )
        }
        return LessonSummary( -1 )
    } // parseMainJsonFile



    /**
     * Each Progress runnable adds 0.1 to the shared progress and reposts itself while progress is
     * below its target; once any code sets progress at or above the target, the next run stops it.
     * This one goes from 0 to 5 in 50 steps of 20 ms, about one second.
     */
    class ProgressTo5: Runnable {

        override fun run() {
            if (progress < 5) {
                progress = progress + 0.1f
                listener?.onProgress(progress / 100f)
                handler.postDelayed(this, 20)
            }
        }

    } // ProgressTo5



    /**
     * Same pattern with target 30 and a 200 ms delay.
     */
    class ProgressTo30: Runnable {

        override fun run() {
            if (progress < 30) {
                progress = progress + 0.1f
                listener?.onProgress(progress / 100f)
                handler.postDelayed(this, 200)
            }
        }

    } // ProgressTo30

    /**
     * Same pattern with target 95 and a 300 ms delay.
     */
    class ProgressTo95: Runnable {

        override fun run() {
            if (progress < 95) {
                progress = progress + 0.1f
                listener?.onProgress(progress / 100f)
                handler.postDelayed(this, 300)
            }
        }

    } // ProgressTo95



    /**
     * Same pattern with target 99 and a 60 ms delay.
     */
    class ProgressTo99: Runnable {

        override fun run() {
            if (progress < 99) {
                progress = progress + 0.1f
                listener?.onProgress(progress / 100f)
                handler.postDelayed(this, 60)
            }
        }

    } // ProgressTo99



    /**
     * Fetches remote database
     */
    fun downloadDatabase( ) {
        // The outermost catch reports full progress and then onInitError; the inner blocks handle
        // download errors themselves.
        try {
            progress = 0f
            ProgressTo5().run()

            // get pin code
            val prefs = Globals.log.getOrCreateInstance(activity).pref
            //this is database serial number
            val pinCode = prefs.getString(":'W[oU!|8*v)c?DH", "") ?: ""
            // For this one pin code, no download happens and onFinish is called at once.
            if (pinCode == "0-lic-ro") {
                listener?.onFinish()
                return
            } //if

            try {
                val zipUrl = "${AppSettings.downloadUrl}$pinCode.stq"
                Globals.log.logDebug("getDatabaseFromServer ", zipUrl)
                var fos: OutputStream? = null
                var `is`: InputStream? = null
                try {
                    val url = URL(zipUrl)
                    // This connection is used only for contentLength; the data is read through a
                    // second stream from url.openStream.
                    val conn = url.openConnection()
                    conn.connect()
                    val lenghtOfFile = conn.contentLength

                    // download the file
                    `is` = BufferedInputStream(url.openStream())
                    val rootDir = Environment.getExternalStorageDirectory()
                    var zipPath: String
                    if (rootDir.canWrite()) {
                        Globals.log.logDebug("Root can write")
                        val myDir = File(rootDir.absolutePath + "/" + AppSettings.getAppDirName())
                        myDir.mkdirs()
                        val zipName: String = "$pinCode.zip"
                        val file: File = File(myDir, zipName)
                        zipPath = Environment.getExternalStorageDirectory().toString() + "/" + AppSettings.getAppDirName() + "/" + pinCode + ".zip"
                        fos = FileOutputStream(file)
                    } else {
                        Globals.log.logDebug("Root cannot write")
                        zipPath = "$pinCode.zip"
                        fos = activity.context.openFileOutput(zipPath, Context.MODE_PRIVATE)
                    }

                    // Copies 1024 bytes per read and counts the total for the progress mapping.
                    val buffer = ByteArray(1024)
                    var total: Long = 0
                    var count = 0

                    var percent = progress / 100f
                    while (`is`.read(buffer).also { count = it } != -1) {
                        total += count.toLong()

                        // This maps download completion onto 5..25 percent. A file half downloaded
                        // gives 50 / 100 * 20 + 5 = 15. Without a length (-1) it stays where it is.
                        val downloadProgress = (total * 100 / lenghtOfFile).toInt()
                        if (percent > 0 && lenghtOfFile > 0) {
                            percent = downloadProgress / 100f * 20f + 5f //5%-->25%
                            // Storing a whole number of at least 5 makes ProgressTo5 stop posting
                            // at its next check.
                            progress = percent.toInt().toFloat()
                            listener?.onProgress(percent / 100)
                        } //if

                        fos.write(buffer, 0, count)
                    } //while
                    fos.flush()

                    // close the output stream when complete //
                    fos.close()
                    `is`.close()

                    // Called only after both streams are closed, so the zip is complete on disk
                    // when initDatabase opens it.
                    initDatabase(zipPath)

                } catch (e: Exception) {
                    Globals.log.logException(e)
                    // Download failures end in onInitError, not onFinish. initDatabase catches its own
                    // exceptions.
                    listener?.onInitError()
                } finally {
                    try {
                        // Closing again here covers exits where the streams were opened but the
                        // closes above were not reached.
                        fos?.close()
                        `is`?.close()
                    } catch (e: IOException) {
                        Globals.log.logException(e)
                    }
                }
            } catch (e: Exception) {
                Globals.log.logException(e)
            } finally {
                Globals.log.logDebug("getDatabaseFromServer final")
            }
        } catch (e: Exception) {
            Globals.log.logException(e)
            listener?.onProgress(100f / 100f)
            listener?.onInitError()
        }
    } // downloadDatabase



    /**
     * Called only if json categories file exists
     */
    fun parseCategories( jsonPath: String, fileName: String ) {
        // Level 0 categories are deleted by id. Every other category is updated when
        // getCategoryByID returns an id above 0 and inserted otherwise; a lookup error counts as
        // not found.
        try {
            // load file into memory
            val openJsonFile = File("$jsonPath/$fileName")
            val openJsonFile1 = FileInputStream( openJsonFile )
            var jsonString = Globals.log.readStream( openJsonFile1 )
            if (jsonString.startsWith(byteOrderMark))
                jsonString = jsonString.substring(1) // bom = Byte Order Mark
            openJsonFile1.close()
            openJsonFile.delete() // delete extracted json file

            // loop categories from memory
            var jsonParser = JsonCategoriesParser( jsonString )
            // A null parse result iterates an empty list, so nothing is changed.
            var response: LessonSummary? = jsonParser.parseCategories()
            for (category: Lesson in response?.categories ?: ArrayList<Lesson>(0)) {
                if (category.level == 0) {
                    Globals.log.logDebug("parseCategoriesJsonFile DELETE category: ", category.title)
                    val id = category.id
                    val d: Edu10DbAdapter? = Globals.log.getOrCreateInstance(activity).dbAdapter
                    if (d != null) {
                        try {
                            d.openWritableDb()
                            d.writableDb?.delete("category", "id=" + id, null)
                        } catch (e: Exception) {
                            Globals.log.logException(e)
                        }
                    }
                    continue
                } // if
                var recordExists = false
                try {
                    recordExists = (Globals.log.getOrCreateInstance(activity).dbAdapter?.getCategoryByID(category.id) ?: Lesson(-1L)).id > 0
                } catch (e: Exception) {
                    Globals.log.logException( e )
                }
                //update progress
                progress += progressStep
                listener?.onProgress( progress / 100f )
                if (recordExists) {
                    Globals.log.getOrCreateInstance(activity).updateCategory( category )
                    Globals.log.logDebug("parseCategoriesJsonFile UPDATE: ", category.title)
                } else {
                    Globals.log.getOrCreateInstance(activity).insertCategory( category )
                    Globals.log.logDebug("parseCategoriesJsonFile INSERT: ", category.title)
                } //if
            } //for
        } catch (e: Exception) {
            Globals.log.logException(e)
        }
    } // parseCategories



    /**
     * Extracts the listed files from the zip and saves their content
     */
    fun importFiles( zip: ZipFile, jsonPath: String ) {
        // Read or save errors for one file are logged and the loop moves on, but a failed
        // extractFile ends the whole import.
        for (importFileName: String in AppSettings.getImportFileNames() ) {
            zip.extractFile( importFileName, jsonPath )
            val openJsonFile: String = "$jsonPath/$importFileName"
            try {
                //Read the whole extracted file and save its content
                val openJsonFile1 = File(openJsonFile)
                val openJsonFile2 = FileInputStream( openJsonFile1 )
                var fileContent: String = Globals.log.readStream( openJsonFile2 )
                if (fileContent.startsWith( byteOrderMark ))
                    fileContent = fileContent.substring( 1 ) // bom = Byte Order Mark
                openJsonFile2.close()
                openJsonFile1.delete() // delete extracted file
                Globals.log.getOrCreateInstance(activity).saveJsCss( importFileName, fileContent )
            } catch (e: Exception) {
                Globals.log.logException(e)
            }
        } // for
    } // importFiles

} // class DbInitializer
