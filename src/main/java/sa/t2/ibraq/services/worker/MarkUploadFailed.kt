package sa.t2.ibraq.services.worker

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.model.MessageProgressEntity

/** mark message as failed to send if upload file fail ( mark message was media )*/
suspend fun markUploadFailed(repo: MessageRepo, messageProgressEntity: MessageProgressEntity) {
    // Drops the progress row before marking UPLOADING_FAIL, so no progress remains for a failed
    // upload.
    repo.deleteMessageProgress(messageProgressEntity.messageId)
    repo.updateMediaStatus(messageProgressEntity.messageId.toLong(), MediaStatus.UPLOADING_FAIL)
}
