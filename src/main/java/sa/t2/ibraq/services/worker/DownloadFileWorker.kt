/*
 * Downloads one message's media file as a WorkManager coroutine job and records the outcome on
 * that message. doWork reads the input keys, maps the message type to a download file type and
 * marks the message as downloading. It then suspends in download until the download listener
 * reports an error, a completion or a cancel. While the download runs, progress goes into a
 * conflated channel that download registers in AppController's downLoadList under the message ID
 * string. For documents, a successful download also rewrites the message body JSON with details
 * read from the downloaded file.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.t2.ibraqdownloadmanager.DownloadFile
import com.t2.ibraqdownloadmanager.DownloadManagerListener
import com.t2.ibraqdownloadmanager.FileType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.withContext
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.DocumentDetailsHelper

class DownloadFileWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    val messageRepo = MessageRepo()
    val TAG = "DownloadFileWorker: "

    /**
     * Returns success on every path, including fail and cancel, so the download outcome is visible
     * only through the message's media status.
     */
    override suspend fun doWork(): Result {
        AppLogger.log(TAG, "doWork()")


        val fileUrl = inputData.getString(URL_MEDIA)
        // Defaults to 0 when absent; the same number is the database key (as a Long) and, as a
        // string, the download tag and downLoadList key.
        val messageID = inputData.getInt(MESSAGE_ID, 0)
        val fileName = inputData.getString(FILE_NAME)
        val roomID = inputData.getString(ROOM_ID)
        val mediaType = inputData.getString(MEDIA_TYPE)

        // Throws if the input has no media type, as fileUrl!! below does for a missing URL.
        val message = MessageType.fromString(mediaType!!)
        // Any message type without its own branch is downloaded as FileType.OTHER.
        val type = when (message) {
            MessageType.IMAGE -> FileType.IMAGE
            MessageType.VIDEO -> FileType.VIDEO
            MessageType.AUDIO -> FileType.AUDIO
            MessageType.DOCUMENT -> FileType.DOCUMENT
            MessageType.CONTACT -> FileType.CONTACT
            else -> FileType.OTHER
        }
        AppLogger.log(TAG, "doWork()-> success parse meta data")
        // Download file
         withContext(Dispatchers.IO) {

            AppLogger.log(TAG, "Update media status of message $messageID")
            // The status is set before the worker suspends, so the message shows as downloading
            // for the whole transfer.
            messageRepo.updateMediaStatus(messageID.toLong(), MediaStatus.DOWNLOADING)
            // fileName is the raw input value, which may be either a plain name or MessageFileInfo
            // JSON; download resolves which.
            val downloadResult = download(fileUrl!!, messageID.toString(), type, fileName.orEmpty())

            when (downloadResult) {

                is DownloadResult.Success -> {

                    messageRepo.updateMediaStatus(messageID.toLong(), MediaStatus.DOWNLOADED)
                    // The local path is stored as the string form of the Uri that the download
                    // manager reported.
                    messageRepo.addLocalPath(messageID, downloadResult.uri.toString())

                    if(type == FileType.DOCUMENT){

                        // The file name input may hold MessageFileInfo JSON; when it parses with a
                        // non-blank body, that body is the real file name.
                        var messageFileInfo = MessageFileInfo.getFromJson(fileName.orEmpty())
                        val fileNameBody: String?

                        // back compatibility if messageFileInfo is null or has no body
                        if (messageFileInfo == null || messageFileInfo.body.isNullOrBlank()) {
                            // For a plain name such as "report.pdf", a fresh info object is used
                            // and "report.pdf" drives document type detection.
                            messageFileInfo = MessageFileInfo()
                            fileNameBody = fileName
                        } else {
                            fileNameBody = messageFileInfo.body
                        }

                        val helperDocument = DocumentDetailsHelper()
                        val uriFile = downloadResult.uri
                        val documentType =
                            helperDocument.getDocumentTypeFromFileName(fileNameBody.orEmpty())

                        // Reads details from the downloaded file itself, using the type guessed
                        // from the file name's text.
                        val documentDetails =
                            helperDocument.getDocumentDetails(uriFile, documentType, true)

                        messageFileInfo.documentDetails = documentDetails
                        // Replaces the message body with the info JSON, now carrying
                        // documentDetails.
                        messageRepo.setMessageBody(messageID, MessageFileInfo.getJson(messageFileInfo))
                    }
                }

                is DownloadResult.Fail -> {
                    messageRepo.updateMediaStatus(messageID.toLong(), MediaStatus.DOWNALODING_FAIL)

                }

                is DownloadResult.Cancel -> {
                    AppLogger.log(TAG, "Download Stopped $messageID")
                    messageRepo.updateMediaStatus(messageID.toLong(), MediaStatus.DOWNLOAD_CANCEL)

                }

                else -> {
                    messageRepo.updateMediaStatus(messageID.toLong(), MediaStatus.DOWNALODING_FAIL)
                }
            }
        }

        // Return result.
        return Result.success()
    }

    private suspend fun download(url: String, tag: String, fileType: FileType,fileName:String): DownloadResult {

        // The coroutine stays suspended until onError, onComplete or onCancel resumes it;
        // onProgress never resumes it.
        return suspendCoroutine { cont ->
            AppLogger.log(TAG, "Add download url:$url with tag:$tag")
            val progressFlow = ConflatedBroadcastChannel<Int>()
            // A channel stored under the same tag replaces the earlier one for that message.
            AppController.instance.downLoadList[tag] = progressFlow
            val messageFileInfo = MessageFileInfo.getFromJson(fileName)

            // Takes the JSON body when present, otherwise the string as given, so both input forms
            // yield a file name.
            val fileNameBody = messageFileInfo?.body ?: fileName

            val downloadFile = DownloadFile(
                applicationContext,
                url,
                fileType,
                tag,
                fileNameBody,
                downloadManagerListener = object : DownloadManagerListener {
                    override fun onError(downloadId: Long) {
                        AppLogger.log(TAG, "onError for downloadId:$downloadId")
                        cont.resume(DownloadResult.Fail)
                    }

                    override fun onComplete(downloadId: Long, uri: Uri) {
                        AppLogger.log(TAG, "onComplete for downloadId:$downloadId")
                        cont.resume(DownloadResult.Success(uri))
                    }


                    override fun onCancel(downloadId: Long) {
                        AppLogger.log(TAG, "onProgress download cancel for downloadId:$downloadId")
                        AppLogger.log(TAG, "Update media status to ${MediaStatus.DOWNLOAD_CANCEL} for url:$url")
                        // This write runs in its own IO scope, separate from the worker; doWork
                        // writes the same cancel status again in its Cancel branch.
                        CoroutineScope(Dispatchers.IO).launch {
                            messageRepo.updateMediaStatus(tag.toLong(), MediaStatus.DOWNLOAD_CANCEL)
                        }
                        cont.resume(DownloadResult.Cancel)
                    }


                    override fun onProgress(downloadId: Long, progress: Int) {
                        AppLogger.log(TAG, "onProgress $progress for downloadId:$downloadId")
                        // Progress is sent on the main dispatcher; the conflated channel keeps
                        // only the latest value for slow readers.
                        CoroutineScope(Dispatchers.Main).launch {
                            AppLogger.log(TAG, "Send progress to channel $progress")
                            progressFlow.send(progress)
                        }
                    }

                })

            // Starts only after the listener and the progress channel are in place, so no callback
            // can arrive before both exist.
            downloadFile.startDownload()
        }
    }

    /**
     * Input data keys that whoever enqueues this worker must use.
     */
    companion object {
        val URL_MEDIA = "url"
        val MESSAGE_ID = "messageID"
        val FILE_NAME = "fileName"
        val ROOM_ID = "roomID"
        val MEDIA_TYPE = "mediaType"
    }

    /**
     * Outcome handed from the listener callbacks back to doWork; Success carries the downloaded
     * file's Uri.
     */
    sealed class DownloadResult {
        data class Success(var uri: Uri) : DownloadResult()
        object Fail : DownloadResult()
        object Cancel : DownloadResult()
    }
}
