/*
 * Saves the SDK's current upload progress into the message's progress row; when the upload stats
 * are null, the stored progress is 0.
 */
package sa.t2.ibraq.services.worker

import org.matrix.androidsdk.listeners.IMXMediaUploadListener
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.model.MessageProgressEntity

suspend fun updateUploadProgress(
    repo: MessageRepo,
    messageProgressEntity: MessageProgressEntity,
    uploadStats: IMXMediaUploadListener.UploadStats?
) {
    repo.updateMessageProgress(messageProgressEntity.messageId, uploadStats?.mProgress ?: 0)
}
