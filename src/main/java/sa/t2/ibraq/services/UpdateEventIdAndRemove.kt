/*
 * Completes a successful send. It stores the server event id and SENT status on the message,
 * removes the message from listOfMessages and from the unsent table, and then sets isSuccess to
 * true.
 */
package sa.t2.ibraq.services

import kotlin.jvm.internal.Ref

import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

internal suspend fun SendMessageHandler.updateEventIdAndRemove(
    messageEntity: MessageEntity,
    newMessageEvent: String,
    msgKey: Long,
    unSentEntity: UnSentEntity,
    isSuccess: Ref.BooleanRef
) {
    AppLogger.log(
        TAG,
        "Update message with id:${messageEntity.id} with new eventId:$newMessageEvent"
    )
    // A null message id is passed on as 0L.
    messageRepo.updateEventIdMessage(
        messageEntity.id ?: 0L, MessageStatus.SENT, newMessageEvent
    )

    AppLogger.log(TAG, "Remove From Current List")
    listOfMessages.remove(msgKey)

    AppLogger.log(TAG, "Remove msg with Id:${messageEntity.id} from unSent Table")
    messageUnSendtDAO.delete(unSentEntity.message_id!!)

    // This is reached only after both removals, so an exception in either one leaves the flag
    // unchanged.
    isSuccess.element = true
}
