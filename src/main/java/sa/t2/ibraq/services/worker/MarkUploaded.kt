/*
 * Completes a successful media upload: deletes the message's progress row, sets its media status
 * to UPLOADED, then stores its converted media URL.
 */
package sa.t2.ibraq.services.worker

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL

suspend fun markUploaded(
    repo: MessageRepo,
    messageProgressEntity: MessageProgressEntity,
    mimeType: MIMETYPE,
    contentUri: String?
) {
    repo.deleteMessageProgress(messageProgressEntity.messageId)
    repo.updateMediaStatus(messageProgressEntity.messageId.toLong(), MediaStatus.UPLOADED)
    repo.updateMessageMediaUrl(
        messageProgressEntity.messageId.toLong(),
        contentUri?.convertMatrixUrl() ?: "",
        if (mimeType == MIMETYPE.IMAGE) contentUri?.convertToThumnailURL() ?: "" else ""
    )
}
