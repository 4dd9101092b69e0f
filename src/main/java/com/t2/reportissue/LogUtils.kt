/*
 * Captures `logcat` output and keeps chosen lines as HTML, one file per day named dd-MM-yyyy.html
 * under cacheDir/Log. init stores the cache dir and package name, then starts logRun on a
 * background coroutine. getFileDir exposes that folder to the list screen, and getLogsPath zips it
 * for sharing. init must run before the other calls, since cacheDir is set only there.
 */
package com.t2.reportissue

import android.app.Application
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ZipUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LogUtils {
    val TAG = "LogUtils: "
    private val logBuilder = StringBuilder("")
    private var cacheDir: String = ""
    private var appId: String = ""
    val path = "Log"

    fun init(application: Application) {
        Log.d(TAG, "init()")
        cacheDir = application.cacheDir.absolutePath
        appId = application.packageName
        Log.d(
            TAG, """
            CacheDir=$cacheDir
            appId=$appId
        """.trimIndent()
        )
        // logRun blocks for as long as logcat produces output, so it runs off the main thread.
        // Each call to init starts one more reader that appends the same lines.
        CoroutineScope(Dispatchers.Default).launch {
            logRun()
        }
    }

    fun getFileDir(): File {
        // File joins the two parts, so this gives cacheDir/Log, the same folder that generateFile
        // writes into.
        return File(cacheDir, File.separator + path)
    }

    fun logRun() {
        var process: Process? = null
        var bufferedReader: BufferedReader? = null
        try {
            Log.d(TAG, "LogRun()")

            // The date is checked again for each line, so a run that goes past midnight moves on
            // to the new day's file.
            var myRawDate: String = SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault()
            ).format(Date())

            val conFileForLog = "$myRawDate.html"
            val indexBody = "<body style=\"background-color:rgb(41,44,51);\">"
            val fileExist = isFileExist(path)
            var logFile: File? = generateFile(path, conFileForLog)
            // readLine blocks until logcat prints a new line, so the loop ends only when the
            // process's stream closes or an IOException is thrown.
            process = Runtime.getRuntime().exec("logcat")
            bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream)
            )

            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                val today: String = SimpleDateFormat(
                    "dd-MM-yyyy", Locale.getDefault()
                ).format(Date())
                if (today != myRawDate) {
                    myRawDate = today
                    logFile = generateFile(path, "$myRawDate.html")
                }
                if (logFile != null) {
                    // The writer is opened in append mode and closed for every line, so no handle
                    // stays open when the day changes and logFile is replaced.
                    val fileWriter = FileWriter(logFile, true)
                    // Because && binds tighter than ||, a line is kept if it contains OkHttp but
                    // neither /account_data/m.widgets nor r0/sync, or if it contains AppLogger or
                    // IMXEventListener. For example, an OkHttp line with r0/sync is dropped unless
                    // it also contains AppLogger.
                    if (line?.contains("OkHttp") == true && !line?.contains("/account_data/m.widgets")!! && line?.contains(
                            "r0/sync"
                        ) == false
                        || line?.contains("AppLogger") == true || line?.contains("IMXEventListener") == true
                    ) {
                        // An empty file means this is the first kept line of the day, so the dark
                        // body tag is written only once per file.
                        if (logFile.length() == 0L) {
                            fileWriter.append("$indexBody")
                        }
                        // htmlEncode escapes characters such as < and & so that logcat text cannot
                        // break the page markup.
                        fileWriter.append("<p style=\"background-color:rgb(41,44,51);color:LightGreen\">&nbsp&nbsp")
                            .append(line?.let { TextUtils.htmlEncode(it) })
                            .append("<strong>&nbsp&nbsp").append("</strong> - ").append("</p>")
                        fileWriter.flush()
                        fileWriter.close()
                    } else {
                        fileWriter.close()
                    }
                }
            }
        } catch (e: IOException) {
            Log.d(TAG, "Error ${e.message}")
        } finally {
            // Runs whether the loop ended normally or by IOException, stopping logcat and closing
            // the reader.
            process?.destroy()
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                Log.d(TAG, "Error ${e.message}")
            }
        }
    }

    private fun isFileExist(path: String): Boolean {
        return File(cacheDir, File.separator + path).exists()
    }

    /*
     * Returns the log file inside the cache log folder, or null when the
     * folder cannot be created.
     */
    private fun generateFile(path: String, fileName: String): File? {
        val folder = File(cacheDir, File.separator + path)

        var success = true

        if (!folder.exists()) {
            success = folder.mkdirs()
        }

        if (success) {
            return File(folder, fileName)
        }
        return null
    }

    private fun isExternalStorageAvailable(): Boolean {
        val extStorageState: String = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == extStorageState
    }

    @Throws(IOException::class)
    fun getLogsPath(): String? {

        val logsFolder = getFileDir()
        // createTempFile puts the archive in the default temp directory under a unique Logs_*.zip
        // name. It throws IOException if the file cannot be created.
        val tempZipFile: File = File.createTempFile("Logs_", ".zip")

        // Returns null when ZipUtils reports failure, and otherwise the archive's absolute path.
        return if (!ZipUtils.zipFile(logsFolder, tempZipFile)) {
            null
        } else tempZipFile.absolutePath
    }

}
