/*
 * Sets up Timber logging to Logcat and to per-day files in the app cache, then routes messages and
 * exceptions through Timber and on to BugSnagHelper. init must run before log or logException for
 * their Timber calls to reach any tree. The log path is computed once, when the object first
 * loads, so AppController's instance must already exist.
 */
package sa.t2.ibraq.helper

import android.util.Log
import fr.bipi.tressence.common.formatter.LogcatFormatter
import fr.bipi.tressence.common.time.TimeStamper
import fr.bipi.tressence.file.FileLoggerTree
import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.remoteDebug.BugSnagHelper
import sa.t2.ibraq.util.ReleaseTree
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppLogger {

    /**
     * Serializes log calls; logException does not take it.
     */
    val sLock: Any = Any()
    val LOG_PATH_DIR: File = AppController.getInstance().cacheDir
    var FILE_NAME: String = "Ibraq_LOGS"
        private set
    val isDebug = false

    /**
     * A directory, not a file: init creates it with mkdirs, and the file logger writes inside it.
     */
    val fileLogPath: File = File(LOG_PATH_DIR, FILE_NAME)


    fun init() {
        val timeStamper = TimeStamper("MM-dd HH:mm:ss:SSS", TimeZone.getDefault())
        LogcatFormatter.INSTANCE.let {
            it.setTimeStamper(timeStamper)
        }
        // The date goes into the file name, so each calendar day gets its own file, which is
        // appended to across runs.
        val simpleDate = SimpleDateFormat("dd_MM_yyyy", Locale.getDefault())
        if (!fileLogPath.exists()) {
            fileLogPath.mkdirs()
        }
        // The size limit is 1073741824 bytes (1 GiB), with up to 10 files kept.
        val fileLoggerTree: FileLoggerTree = FileLoggerTree.Builder()
            .withFileName("file_${simpleDate.format(Date())}" + ".log")
            .withDirName(fileLogPath.absolutePath)
            .withSizeLimit(1073741824)
            .withFileLimit(10)
            .withMinPriority(Log.VERBOSE)
            .appendToFile(true)
            .build()
        if (isDebug) {
            Timber.plant(Timber.DebugTree(), fileLoggerTree)
        } else {
            Timber.plant(ReleaseTree(), fileLoggerTree)
        }
    }

    fun log(name: String, log: String, isSensitive: Boolean = false) {
        synchronized(sLock) {
            val msg = "$name $log"
            // With isDebug false, non-sensitive messages go out at error level and sensitive ones
            // at debug level; every message, sensitive or not, is also passed to BugSnagHelper.
            if (!isSensitive) {
                if (isDebug)
                    Timber.d(msg)
                else
                    Timber.e(msg)
            } else
                Timber.d(msg)


            BugSnagHelper.logInfo(msg)

        }
    }

    fun logException(exc: Throwable) {
        if (isDebug)
            Timber.d(exc)
        else
            Timber.e(exc)

        BugSnagHelper.logException(exc)
    }


}
