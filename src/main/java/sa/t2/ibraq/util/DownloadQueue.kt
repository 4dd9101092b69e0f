/*
 * Runs media downloads for chat messages on a pool dispatcher and records each one's state in the
 * message repository. addToQueue drops requests whose message is already queued or running,
 * enqueues the rest, and pollNewDownload takes the head and launches it in the same call, so
 * several downloads can run at once and are tracked in runningDownloads until their coroutine
 * ends. Each launched coroutine maps the message type to a downloader file type, marks the message
 * DOWNLOADING, and suspends in the private download overload until a listener callback resumes it
 * with Success, Fail or Cancel. That result sets the final media status, and documents also get
 * details read from the saved file written back into the message body as JSON. Progress values go
 * to a per-message channel kept in AppController.downLoadList under the message id.
 */
package sa.t2.ibraq.util

import android.content.Context
import android.net.Uri
import com.t2.ibraqdownloadmanager.DownloadFile
import com.t2.ibraqdownloadmanager.DownloadManagerListener
import com.t2.ibraqdownloadmanager.FileType
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.services.ThreadUtils
import sa.t2.ibraq.services.worker.DownloadFileWorker

/**
 * All state is shared by the singleton; addToQueue and finishDownload lock on this object, and
 * pollNewDownload runs only inside addToQueue's lock.
 */
object DownloadQueue {
    private const val TAG = "DownloadFile: "

    /**
     * FIFO of pending requests, read and written only under the object's lock through addToQueue.
     */
    private val downloadQueue: Queue<FileDownloadInfo> by lazy {
        LinkedList<FileDownloadInfo>()
    }
    private val poolDisptacher: ExecutorCoroutineDispatcher by lazy {
        ThreadUtils.downloadPoolDispatcher
    }
    /**
     * CoroutineScope adds a Job when the given context has none, so every launched download is a
     * child of one scope-wide job.
     */
    private val scope = CoroutineScope(poolDisptacher)
    /**
     * Captured when the object is first touched, so AppController's instance must already exist by
     * then.
     */
    private var context: Context = AppController.getInstance().applicationContext
    val messageRepo: MessageRepo by lazy {
        MessageRepo()
    }
    /**
     * Set by pollNewDownload and cleared by finishDownload when any launched download ends, so
     * duplicate checks also depend on runningDownloads.
     */
    private var currentDownloadInfo: FileDownloadInfo? = null
    /**
     * Added under the lock in pollNewDownload and removed in the finally block of download, so it
     * holds every launched entry whose coroutine has not ended.
     */
    private val runningDownloads = mutableListOf<FileDownloadInfo>()

    private var isWorkerRunning = false

    private fun download(downloadInfo: FileDownloadInfo) {
        AppLogger.log(TAG, "Download()")
        scope.launch(poolDisptacher) {
            try {
                // Any message type other than the five listed, or a code fromString maps
                // elsewhere, is downloaded as FileType.OTHER.
                val type = MessageType.fromString(downloadInfo.mediaType.code).run {
                    when (this) {
                        MessageType.IMAGE -> FileType.IMAGE
                        MessageType.AUDIO -> FileType.AUDIO
                        MessageType.VIDEO -> FileType.VIDEO
                        MessageType.DOCUMENT -> FileType.DOCUMENT
                        MessageType.CONTACT -> FileType.CONTACT
                        else -> {
                            FileType.OTHER
                        }
                    }
                }
                AppLogger.log(TAG, "Get file type $type")
                withContext(poolDisptacher) {
                    AppLogger.log(
                        TAG, "Update media status of message ${downloadInfo.msgId}"
                    )
                    // Marked before the suspend so the message shows as downloading for the whole
                    // transfer.
                    messageRepo.updateMediaStatus(
                        downloadInfo.msgId.toLong(), MediaStatus.DOWNLOADING
                    )
                    // The message id string is the downloader tag and the key for the progress
                    // channel; a null url throws here and ends in the catch block, which marks the
                    // message as failed.
                    val result = download(
                        downloadInfo.url!!,
                        "${downloadInfo.msgId}",
                        type,
                        downloadInfo.fileName
                    )
                    when (result) {
                        is DownloadFileWorker.DownloadResult.Success -> {
                            val msgId = downloadInfo.msgId
                            messageRepo.updateMediaStatus(
                                msgId.toLong(),
                                MediaStatus.DOWNLOADED
                            )
                            // Stored as the uri's string form, alongside the DOWNLOADED status
                            // written just above.
                            messageRepo.addLocalPath(msgId, result.uri.toString())
                            if (downloadInfo.mediaType == MessageType.DOCUMENT) {
                                // The file name field may hold MessageFileInfo JSON; when it
                                // parses, its body is the real name, otherwise the raw value is
                                // the name and a new MessageFileInfo wraps it, e.g. "report.pdf"
                                // gives body "report.pdf".
                                var fileInfo = MessageFileInfo.getFromJson(downloadInfo.fileName)
                                val fileName = if (fileInfo == null) downloadInfo.fileName else fileInfo.body
                                if (fileInfo == null) {
                                    fileInfo = MessageFileInfo().apply { body = fileName }
                                }
                                val docUtil = DocumentDetailsHelper()
                                // Details are read from the saved file at result.uri, with the
                                // document type taken from the file name; an empty name is passed
                                // when none is known.
                                val docDetails = docUtil.getDocumentDetails(
                                    result.uri,
                                    docUtil.getDocumentTypeFromFileName(
                                        fileName ?: ""
                                    ), true
                                )
                                fileInfo?.documentDetails = docDetails
                                // The body is replaced with the JSON of fileInfo, which now
                                // carries the document details.
                                messageRepo.setMessageBody(
                                    msgId,
                                    MessageFileInfo.getJson(fileInfo)
                                )
                            }
                        }
                        is DownloadFileWorker.DownloadResult.Fail -> {
                            val msgId = downloadInfo.msgId
                            messageRepo.updateMediaStatus(
                                msgId.toLong(),
                                MediaStatus.DOWNALODING_FAIL
                            )
                        }
                        is DownloadFileWorker.DownloadResult.Cancel -> {
                            val msgId = downloadInfo.msgId
                            messageRepo.updateMediaStatus(
                                msgId.toLong(),
                                MediaStatus.DOWNLOAD_CANCEL
                            )
                        }
                        else -> {
                            val msgId = downloadInfo.msgId
                            messageRepo.updateMediaStatus(
                                msgId.toLong(),
                                MediaStatus.DOWNALODING_FAIL
                            )
                        }
                    }
                    // Runs after every result branch. It clears the flag and the current entry, so
                    // a retry of the same message is queued again, and does not poll the next
                    // queued entry.
                    finishDownload()
                }
            } catch (e: Exception) {
                AppLogger.log(TAG, "Exception while downloading ${e.message}")
                // Wrapped so a second failure, such as a msgId that toLong cannot parse, does not
                // escape the catch and finishDownload still runs.
                runCatching {
                    messageRepo.updateMediaStatus(
                        downloadInfo.msgId.toLong(), MediaStatus.DOWNALODING_FAIL
                    )
                }
                finishDownload()
            } finally {
                // Runs after success, failure and exceptions alike, so the message id stops
                // blocking new requests for it; it locks the same object as addToQueue.
                synchronized(this@DownloadQueue) { runningDownloads.remove(downloadInfo) }
            }
        }
    }

    /**
     * Locked so the reset cannot interleave with the duplicate check in addToQueue.
     */
    @Synchronized
    private fun finishDownload() {
        AppLogger.log(TAG, "finishDownload()")
        AppLogger.log(TAG, "Check is there more")
        isWorkerRunning = false
        currentDownloadInfo = null
    }

    private fun pollNewDownload() {
        AppLogger.log(TAG, "pollNewDownload()")
        // poll() returns null on an empty queue. That also clears currentDownloadInfo; running
        // entries are still matched through runningDownloads.
        currentDownloadInfo = downloadQueue.poll()
        currentDownloadInfo?.let {
            runningDownloads.add(it)
            download(it)
        } ?: run {
            AppLogger.log(TAG, "No more downloads")
        }
    }

    @Synchronized
    fun addToQueue(fileDownloadInfo: FileDownloadInfo) {
        AppLogger.log(TAG, "addToQueue()->${fileDownloadInfo.msgId}")
        // Queued entries are matched with equals, but those in progress are matched by msgId
        // only, so a re-request for a running message is dropped.
        if (downloadQueue.contains(fileDownloadInfo) || currentDownloadInfo?.msgId == fileDownloadInfo.msgId ||
            runningDownloads.any { it.msgId == fileDownloadInfo.msgId }) {
            AppLogger.log(TAG, "File already queued")
            return
        }
        downloadQueue.add(fileDownloadInfo)
        AppLogger.log(TAG, "Queue Size->${downloadQueue.size}")
        pollNewDownload()
    }

    // Suspends until the callback-based downloader reports completion, failure or cancellation.
    private suspend fun download(
        url: String,
        tag: String,
        fileType: FileType,
        fileName: String
    ): DownloadFileWorker.DownloadResult {
        // The coroutine stays suspended until onError, onCancel or onComplete resumes it with the
        // matching result; onProgress never resumes it.
        return suspendCoroutine { continuation ->
            AppLogger.log(
                TAG, "Add download url:$url with tag:$tag"
            )

            // A conflated channel keeps only the newest value, and registering it under the tag
            // replaces any earlier channel for the same message.
            val broadcastChannel = ConflatedBroadcastChannel<Int>()
            AppController.getInstance().downLoadList.set(tag, broadcastChannel)
            // Same JSON unwrapping as the document branch above, so the downloader gets the plain
            // file name.
            val downloadableFileName = MessageFileInfo.getFromJson(fileName)?.body ?: fileName
            val downloader = DownloadFile(
                context, url, fileType, tag, downloadableFileName,
                downloadManagerListener = object : DownloadManagerListener {
                    override fun onError(downloadID: Long) {
                        AppLogger.log(
                            TAG,
                            "onError for downloadId:$downloadID"
                        )
                        continuation.resume(DownloadFileWorker.DownloadResult.Fail)
                    }

                    override fun onProgress(downloadID: Long, progress: Int) {
                        AppLogger.log(
                            TAG,
                            "onProgress download for downloadId:$downloadID with progress:$progress"
                        )

                        // Each progress event starts its own Main-dispatcher coroutine to send, so
                        // a slow reader of the conflated channel sees only the latest percentage.
                        CoroutineScope(Dispatchers.Main).launch {
                            broadcastChannel.send(progress)
                        }
                    }

                    override fun onCancel(downloadID: Long) {
                        AppLogger.log(
                            TAG,
                            "onProgress download cancel for downloadId:$downloadID"
                        )
                        AppLogger.log(
                            TAG,
                            "Update media status to ${MediaStatus.DOWNLOAD_CANCEL} for url:$url"
                        )
                        // The status is written here on the IO dispatcher and written again by the
                        // Cancel branch in the caller after the resume below.
                        CoroutineScope(Dispatchers.IO).launch {
                            messageRepo.updateMediaStatus(
                                tag.toLong(), MediaStatus.DOWNLOAD_CANCEL
                            )
                        }
                        continuation.resume(DownloadFileWorker.DownloadResult.Cancel)
                    }

                    override fun onComplete(
                        downloadId: Long,
                        uri: Uri
                    ) {
                        AppLogger.log(
                            TAG,
                            "onComplete for downloadId:$downloadId : $uri"
                        )
                        continuation.resume(DownloadFileWorker.DownloadResult.Success(uri))
                    }
                }
            )
            // Starts the transfer; results arrive only through the listener callbacks above.
            downloader.startDownload()
        }
    }
}
