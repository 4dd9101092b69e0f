/*
 * Builds a plain Message for a location by copying the entity body as is; the type is always the
 * location code, whatever entity.type holds.
 */
package sa.t2.ibraq.services

import kotlinx.coroutines.CoroutineScope
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger

suspend fun CoroutineScope.prepareMessageLocation(entity: MessageEntity): Message {
    val model = Message()
    model.body = entity.body
    model.msgtype = MessageType.LOCATION.code
    AppLogger.log(SendMessageHandler.TAG, "Finish prepareMessageLocation for msgId:${entity.id} with msgModel:${model.toString()} ")

    return model
}
