/*
 * Logs each callback of a video thumbnail upload and turns its outcome into a string for a
 * suspended caller. Completion resumes the continuation with the content URI. Cancel and error
 * resume it with an empty string instead of an exception, so a failed thumbnail does not fail the
 * caller. Progress and start callbacks only log.
 */
package sa.t2.ibraq.services

import java.io.InputStream

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import org.matrix.androidsdk.listeners.IMXMediaUploadListener
import org.matrix.androidsdk.listeners.IMXMediaUploadListener.UploadStats

import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.services.worker.MIMETYPE

/**
 * Unlike UploadContentListener, this listener writes no database state and publishes no progress.
 */
class UploadThumbnailVideoListener(

    private val continuation: Continuation<String>,
    private val messageProgressEntity: MessageProgressEntity,
    private val inputStream: InputStream,
    private val fileName: String,
    private val mimeType: MIMETYPE,
    private val uploadId: String?
) :
    IMXMediaUploadListener {
    override fun onUploadProgress(uploadId: String?, percentageProgress: UploadStats?) {
        AppLogger.log(
            SendMessageHandler.TAG,
            "onUploadProgress-VideoThumnail ${percentageProgress?.mProgress}, for msgId:${messageProgressEntity.messageId}"
        )
    }

    override fun onUploadCancel(uploadId: String?) {
        AppLogger.log(
            SendMessageHandler.TAG,
            "onUploadCancel-VideoThumnail for msgId:${messageProgressEntity.messageId}"
        )
        // Resuming with an empty string makes a cancel look the same to the caller as a completion
        // with no URI.
        continuation.resume("")

    }

    override fun onUploadStart(uploadId: String?) {
        AppLogger.log(
            SendMessageHandler.TAG,
            "onUploadStart-VideoThumnail for msgId:${messageProgressEntity.messageId}"
        )

    }

    override fun onUploadComplete(uploadId: String?, contentUri: String?) {
        AppLogger.log(
            SendMessageHandler.TAG,
            "onUploadComplete-VideoThumnail for msgId:${messageProgressEntity.messageId}"
        )

        continuation.resume(contentUri ?: "")


    }


    override fun onUploadError(uploadId: String?, serverResponseCode: Int, serverErrorMessage: String?) {

        AppLogger.log(
            SendMessageHandler.TAG,
            "onUploadError-VideoThumnail for msgId:${messageProgressEntity.messageId}"
        )
        // The response code and server message are dropped; only the message id reaches the log.
        continuation.resume("")
    }
}
