/*
 * Wraps prepareMessage so that a failure is reported through isSuccess instead of being thrown:
 * any Exception is logged, isSuccess.element is set to false and null is returned.
 */
package sa.t2.ibraq.services

import kotlin.jvm.internal.Ref

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

internal suspend fun SendMessageHandler.prepareMessageModel(
    unSentEntity: UnSentEntity,
    messageEntity: MessageEntity,
    isSuccess: Ref.BooleanRef
): Message? {
    // On success isSuccess is left unchanged, so the caller's earlier value stands.
    return try {
        AppLogger.log(
            TAG,
            "Prepare Message Model for msgId:${unSentEntity.message_id}"
        )
        prepareMessage(messageEntity)
    } catch (e: Exception) {
        AppLogger.log(
            TAG,
            "Fail Prepare msg model for msgId:${unSentEntity.message_id} with exc:${e.message}"
        )
        isSuccess.element = false
        null
    }
}
