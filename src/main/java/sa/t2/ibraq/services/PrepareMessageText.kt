/*
 * Builds a plain Message from a stored entity, copying the body and taking the type code from
 * entity.type, so a null type leaves msgtype null.
 */
package sa.t2.ibraq.services

import kotlinx.coroutines.CoroutineScope
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger

suspend fun CoroutineScope.prepareMessageText(entity: MessageEntity): Message {
    val model = Message()
    model.body = entity.body
    model.msgtype = entity.type?.code

    AppLogger.log(SendMessageHandler.TAG, "Finish prepareMessageText for msgId:${entity.id} with msgModel:${model.toString()} ")

    return model

}
