/*
 * Starts a media upload through the Matrix session's media cache and reports the outcome to both
 * the database and a waiting coroutine. startUpload hands the stream to uploadContent, then
 * registers a listener under the same uploadId, and each listener callback launches an IO
 * coroutine that writes start, progress, completion or failure for messageProgressEntity through
 * the worker's messegRepo. Completion resumes cont with the content URI, while cancellation and
 * server errors resume it with UploadCancel or UploadError.
 */
package sa.t2.ibraq.services.worker

import java.io.InputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.matrix.androidsdk.listeners.IMXMediaUploadListener
import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.model.MessageProgressEntity

// Uploads the stream through the Matrix media cache and resumes [cont] with the content URI,
// or with an UploadCancel / UploadError failure.
fun startUpload(
    cont: Continuation<String>,
    worker: SendMessageMatrixWorker,
    inputStream: InputStream,
    fileName: String,
    mime_type: MIMETYPE,
    uploadId: String,
    messageProgressEntity: MessageProgressEntity
) {
    // When matrixManager or its session is null, [cont] is resumed at once with an UploadError.
    if (AppController.getInstance().matrixManager?.session == null) {
        cont.resumeWithException(UploadError(""))
        return
    }
    AppController.getInstance().matrixManager?.session?.let {
        // uploadId is the key that ties this upload to the listener added below.
        it.mediaCache.uploadContent(
            inputStream,
            fileName,
            mime_type.code,
            uploadId,
            null
        )
    }

    AppController.getInstance().matrixManager?.session?.mediaCache?.addUploadListener(
        uploadId,
        object : IMXMediaUploadListener {
            // The uploaded status is written after the start's, in callback order.
            private var startJob: Job? = null

            override fun onUploadProgress(s: String?, uploadStats: IMXMediaUploadListener.UploadStats?) {
                CoroutineScope(Dispatchers.IO).launch {
                    updateUploadProgress(worker.messegRepo, messageProgressEntity, uploadStats)
                }
            }

            override fun onUploadComplete(s: String?, contentUri: String?) {
                // startJob is read before launching, so the completion write waits only for the
                // start job that exists at this moment; if onUploadStart never ran, nothing is
                // awaited.
                val started = startJob
                CoroutineScope(Dispatchers.IO).launch {
                    started?.join()
                    markUploaded(worker.messegRepo, messageProgressEntity, mime_type, contentUri)
                }
                // A null contentUri resumes the caller with an empty string rather than an
                // exception.
                cont.resume(contentUri ?: "")
            }

            override fun onUploadCancel(s: String?) {
                CoroutineScope(Dispatchers.IO).launch {
                    markUploadFailed(worker.messegRepo, messageProgressEntity)
                }
                cont.resumeWithException(UploadCancel(""))
            }

            override fun onUploadError(
                uploadId: String?,
                serverReponseCode: Int,
                serverErrorMessage: String?
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    // messageId is converted to Long here, and a non-numeric id would throw inside
                    // this coroutine.
                    worker.messegRepo.updateMediaStatus(
                        messageProgressEntity.messageId.toLong(),
                        MediaStatus.UPLOADING_FAIL
                    )
                }
                cont.resumeWithException(UploadError(serverErrorMessage ?: ""))

            }

            override fun onUploadStart(s: String?) {
                startJob = CoroutineScope(Dispatchers.IO).launch {
                    // Calls the two-argument startUpload overload taking the repo and entity, not
                    // this function.
                    startUpload(worker.messegRepo, messageProgressEntity)
                }
            }
        })
}
