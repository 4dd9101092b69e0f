/*
 * Enqueues one file with the system DownloadManager, then polls its status on the calling thread
 * and forwards progress and the outcome to a DownloadManagerListener. startDownload runs its steps
 * in order: create the app-specific folder, pick a public folder by file type, build the request,
 * enqueue it, record the tag and id with DownloadProgress, then poll. Because polling is
 * synchronous, startDownload returns only after the download succeeds, fails or leaves the queue.
 * Documents keep docFileName, while other types derive their name from the URL.
 */
package com.t2.ibraqdownloadmanager

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.File
import java.util.Locale

class DownloadFile(
    var context: Context,
    var url: String,
    var fileType: FileType,
    var tag: String,
    var docFileName: String,
    title: String = "",
    description: String = "",
    var TAG: String = "DownloadFile: ", var downloadManagerListener: DownloadManagerListener
) {

    /**
     * Obtained from the context's DOWNLOAD_SERVICE and used for enqueueing, status queries and the
     * downloaded file's URI.
     */
    val downloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    val sharedPrefHelper = SharedPrefHelper(this.context)
    /**
     * Stays 0 until enqueue returns. Both addListener and the error path read it.
     */
    var downloadId: Long = 0

    /**
     * Returns null if any step throws, including an error raised while polling.
     */
    fun startDownload(): Long? {
        Log.d(TAG, "startDownload()")
        return try {
            checkIfDirNameExist()
            val folderName = checkIfSubDirExist()
            val request = prepareDownloadRequest(folderName)
            downloadId = downloadManager.enqueue(request)
            DownloadProgress.addToDownload(tag, downloadId)
            addListener()

            downloadId
        } catch (e: Exception) {

            // If enqueue never ran, this passes the initial id of 0.
            DownloadProgress.removeFromDownLoad(tag, downloadId)
            Log.d(TAG, "Exception: ${e.message}")

            null
        }
    }

    private fun addListener() {
        // Polls the download status until it completes or disappears from the queue
        var finishDownload = false
        var progress: Int
        // Queries again with no pause between rounds. Only SUCCESSFUL, FAILED or a missing row ends
        // the loop.
        while (!finishDownload) {
            val cursor: Cursor =
                downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
            // A missing row means the download was removed from the queue, and it is reported as a
            // cancel.
            if (cursor.moveToFirst()) {
                // PAUSED and PENDING only log a message, and the loop keeps polling.
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {

                    DownloadManager.STATUS_PAUSED -> {
                        Log.d(TAG, "Download Paused for downloadId:$downloadId")
                    }
                    DownloadManager.STATUS_PENDING -> {

                        Log.d(TAG, "Download Pending for downloadId:$downloadId")

                    }
                    DownloadManager.STATUS_RUNNING -> {
                        val total: Long =
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        // Total is negative until the size is known, so no progress is reported
                        // before then. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        if (total >= 0) {
                            val downloaded: Long =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            // The code multiplies by 100 before dividing so that integer division
                            // keeps the percentage. Dividing first would give 0 until the download
                            // completes.
                            progress = ((downloaded * 100L) / total).toInt()
                            Log.d(TAG, "Download Progress for downloadId:$downloadId progress:$progress")
                            downloadManagerListener.onProgress(downloadId, progress)

                        }
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        downloadManagerListener.onComplete(
                            downloadId,
                            downloadManager.getUriForDownloadedFile(downloadId)
                        )
                        Log.d(
                            TAG,
                            "Download Success for downloadId:$downloadId "
                        )
                        // Each terminal state clears the tag entry before leaving the loop,
                        // matching the addToDownload call in startDownload.
                        DownloadProgress.removeFromDownLoad(tag, downloadId)
                        finishDownload = true
                    }

                    DownloadManager.STATUS_FAILED -> {
                        Log.d(TAG, "Download Fail for downloadId:$downloadId")
                        downloadManagerListener.onError(downloadId)
                        DownloadProgress.removeFromDownLoad(tag, downloadId)
                        finishDownload = true
                    }


                }
            } else {
                finishDownload = true
                Log.d(TAG, "Cancel :$downloadId")
                downloadManagerListener.onCancel(downloadId)
            }
            // Each round opens a new cursor, so each one is closed on every iteration.
            cursor.close()
        }
    }

    /**
     * Takes the text after the last slash, upper-cases its first character, then adds an extension
     * by type. For example, a URL ending in /photo with IMAGE gives Photo.png, while OTHER adds
     * nothing.
     */
    private fun getFileName(): String {
        Log.d(TAG, "getFileName()")
        val argFile = url
        val argFileNameIndex = argFile.lastIndexOf('/') + 1
        val argAfterSlashStr = argFile.substring(argFileNameIndex)
        val first = argAfterSlashStr.substring(0, 1).uppercase(Locale.getDefault())
        val restOfFileName = argAfterSlashStr.substring(1)
        var fileName = "$first$restOfFileName"

        fileName += when (fileType) {
            FileType.IMAGE -> {
                ".png"
            }
            FileType.VIDEO -> {
                ".mp4"
            }
            FileType.AUDIO -> {
                ".mp3"
            }
            FileType.DOCUMENT -> {
                ".pdf"
            }
            FileType.CONTACT -> {
                ".csv"
            }
            FileType.OTHER -> {
                ""
            }
        }
        return fileName

    }

    private fun prepareDownloadRequest(dir: String): DownloadManager.Request {
        Log.d(TAG, "prepareDownloadRequest()")
        // Documents use docFileName exactly as given, and every other type derives its name from
        // the URL.
        val fileName = if (fileType != FileType.DOCUMENT) getFileName() else docFileName
        // The system notification is hidden, and the file is saved to the shared public folder
        // named by dir. Metered and roaming networks are both allowed.
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setDestinationInExternalPublicDir(dir, fileName)
            .setTitle(fileName)
            .setDescription("Downloading")
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
        // setRequiresCharging is only available from API 24 (N), so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresCharging(false)
        }
        return request
    }

    /**
     * Maps the file type to a standard public directory name: pictures, movies or music for media,
     * and documents for every other type and for the exception fallback.
     */
    private fun checkIfSubDirExist(): String {
        Log.d(TAG, "checkIfSubDirExist")
        return try {
            when (fileType) {
                FileType.IMAGE -> {
                    Environment.DIRECTORY_PICTURES
                }
                FileType.VIDEO -> {
                    Environment.DIRECTORY_MOVIES
                }
                FileType.AUDIO -> {
                    Environment.DIRECTORY_MUSIC
                }
                FileType.DOCUMENT -> {
                    Environment.DIRECTORY_DOCUMENTS
                }

                FileType.CONTACT -> {
                    Environment.DIRECTORY_DOCUMENTS

                }
                FileType.OTHER -> {
                    Environment.DIRECTORY_DOCUMENTS
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "Exception: ${e.message}")
            Environment.DIRECTORY_DOCUMENTS
        }

    }

    /**
     * Joins the app-specific external DCIM directory with the name returned by
     * sharedPrefHelper.getDirName().
     */
    private fun getDirName(): String {
        return context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
            ?.absolutePath + "/" + sharedPrefHelper.getDirName()
    }

    /**
     * Creates that folder with mkdir, which only makes the last path level. Its boolean result is
     * ignored.
     */
    private fun checkIfDirNameExist() {
        Log.d(TAG, "checkIfDirNameExist")
        val file = File(getDirName())
        Log.d(TAG, "file is Exist false")

        if (!file.exists()) {
            Log.d(TAG, "Make new director")
            File(getDirName()).mkdir()
        }
    }


}
