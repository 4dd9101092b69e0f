/*
 * Marks a queued message as SENDING in the message repository, keyed by the unsent entry's
 * message_id.
 */
package sa.t2.ibraq.services

import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

internal suspend fun SendMessageHandler.updateSendingStatus(unSentEntity: UnSentEntity) {
    AppLogger.log(
        TAG,
        "Update message status msgId:${unSentEntity.message_id} with status:${MessageStatus.SENDING}"
    )
    // A null message_id throws here because of the !! operator.
    messageRepo.updateMessageStatus(
        unSentEntity.message_id!!,
        MessageStatus.SENDING
    )
}
