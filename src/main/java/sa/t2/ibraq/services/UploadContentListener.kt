/*
 * Bridges the media upload SDK's callbacks for one message into a coroutine result and database
 * state. The caller suspends on the continuation. Completion resumes it with the content URI,
 * while an error or a cancel resumes it with UploadError or UploadCancel. Progress percentages go
 * to a conflated broadcast channel, so receivers only ever see the latest value. Status writes run
 * through SendMessageHandler's message repository on IO coroutines, and statusJob chains the start
 * and complete writes so that UPLOADED lands after UPLOADING.
 */
package sa.t2.ibraq.services

import java.io.InputStream

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.launch

import org.matrix.androidsdk.listeners.IMXMediaUploadListener
import org.matrix.androidsdk.listeners.IMXMediaUploadListener.UploadStats

import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.services.worker.UploadCancel
import sa.t2.ibraq.services.worker.UploadError

/**
 * Completion, error and cancel each resume the same continuation, which can be resumed only once,
 * so just one of them may fire per instance.
 */
class UploadContentListener(
    private val uploadChannel: ConflatedBroadcastChannel<Int>,
    private val continuation: Continuation<String>,
    private val messageProgressEntity: MessageProgressEntity,
    private val uploadId: String?,
    private val inputStream: InputStream,
    private val fileName: String,
    private val mimeType: MIMETYPE,
) :
    IMXMediaUploadListener {
    // Start and complete status writes run one after another, in callback order.
    @Volatile
    private var statusJob: Job? = null

    /**
     * Each call launches its own coroutine to send, so the SDK callback thread never suspends; a
     * null stats object is sent as 0.
     */
    override fun onUploadProgress(uploadId: String?, percentageProgress: UploadStats?) {


        CoroutineScope(IO).launch {
            uploadChannel.send(percentageProgress?.mProgress ?: 0)

        }
        AppLogger.log(
            SendMessageHandler.TAG,
            "onUploadProgress ${percentageProgress?.mProgress}, for msgId:${messageProgressEntity.messageId}"
        )
    }

    /**
     * Marks the message failed, removes it from the in-memory list and the unsent table, then
     * fails the caller with UploadCancel. The uploadId parameter here shadows the constructor
     * field, and a null id falls back to deleting key 0.
     */
    override fun onUploadCancel(uploadId: String?) {
        CoroutineScope(IO).launch {
            SendMessageHandler.messageRepo.updateMediaStatus(
                messageProgressEntity.messageId.toLong(),
                MediaStatus.UPLOADING_FAIL
            )
            AppLogger.log(SendMessageHandler.TAG, "onUploadCancel for msgId:${messageProgressEntity.messageId}")
            SendMessageHandler.listOfMessages.remove(uploadId?.toLong())
            SendMessageHandler.messageUnSendtDAO.delete(uploadId?.toLong() ?: 0)
            continuation.resumeWithException(UploadCancel("Uploading cancel"))
        }

    }

    override fun onUploadStart(uploadId: String?) {
        // Waiting on the earlier status job keeps the writes in callback order, even though each
        // one runs on its own IO coroutine.
        val previous = statusJob
        statusJob = CoroutineScope(IO).launch {
            previous?.join()
            SendMessageHandler.messageRepo.updateMediaStatus(
                messageProgressEntity.messageId.toLong(),
                MediaStatus.UPLOADING
            )

        }
        AppLogger.log(SendMessageHandler.TAG, "onUploadStart for msgId:${messageProgressEntity.messageId}")
    }

    override fun onUploadComplete(uploadId: String?, contentUri: String?) {
        // For example, start launches job A, and complete then launches B, which joins A first, so
        // the row ends at UPLOADED rather than UPLOADING.
        val previous = statusJob
        statusJob = CoroutineScope(IO).launch {
            previous?.join()
            SendMessageHandler.messageRepo.updateMediaStatus(
                messageProgressEntity.messageId.toLong(),
                MediaStatus.UPLOADED
            )

            val mesageId = messageProgressEntity.messageId.toLong()
            // A null content URI stores an empty string for both the media URL and the thumbnail
            // URL.
            var newMatrixCDNUrl = contentUri?.convertMatrixUrl() ?: ""
            // Only images get a thumbnail URL
            var thumbnailImageMatrixUrl = ""
            if (mimeType == MIMETYPE.IMAGE) {
                thumbnailImageMatrixUrl = contentUri?.convertToThumnailURL() ?: ""
            }
            SendMessageHandler.messageRepo.updateMessageMediaUrl(mesageId, newMatrixCDNUrl, thumbnailImageMatrixUrl)
        }

        AppLogger.log(SendMessageHandler.TAG, "onUploadComplete for msgId:${messageProgressEntity.messageId}")

        // The caller is resumed here on the callback thread, not inside the launched job, and gets
        // an empty string when the SDK gives no URI.
        continuation.resume(contentUri ?: "")


    }


    override fun onUploadError(uploadId: String?, serverReponseCode: Int, serverErrorMessage: String?) {
        CoroutineScope(IO).launch {
            SendMessageHandler.messageRepo.updateMediaStatus(
                messageProgressEntity.messageId.toLong(),
                MediaStatus.UPLOADING_FAIL
            )

        }
        AppLogger.log(SendMessageHandler.TAG, "onUploadError for msgId:${messageProgressEntity.messageId}")


        // The server message, or an empty string, becomes the UploadError thrown at the suspended
        // caller; the response code is not passed on.
        continuation.resumeWithException(UploadError(serverErrorMessage ?: ""))
    }


}
