/*
 * Wraps a stored message entity's body in a new protocol Message typed as a delivery message, and
 * logs it before returning it.
 */
package sa.t2.ibraq.services

import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger

fun prepareMessageDelivery(entity: MessageEntity): Message {
    val msgModel = Message()
    msgModel.body = entity.body
    msgModel.msgtype = MessageType.MESSAGE_DELIVERY.code
    AppLogger.log(
        SendMessageHandler.TAG, "Finish prepareMessageDelivery for msgId:${entity.id} with msgModel:$msgModel "
    )
    return msgModel
}
