/*
 * Starts an upload by adding the message's progress row and setting its media status to UPLOADING,
 * ahead of later progress updates.
 */
package sa.t2.ibraq.services.worker

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.model.MessageProgressEntity

suspend fun startUpload(repo: MessageRepo, messageProgressEntity: MessageProgressEntity) {
    repo.addMessageProgress(messageProgressEntity)
    repo.updateMediaStatus(messageProgressEntity.messageId.toLong(), MediaStatus.UPLOADING)

}
