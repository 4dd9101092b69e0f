/*
 * Wraps a stored message's body in a Matrix Message typed as a location, copying no other fields.
 */
package sa.t2.ibraq.services.worker

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity

suspend fun prepareMessageLocation(item: MessageEntity): Message {
    return Message().apply {
        body = item.body
        msgtype = MessageType.LOCATION.code
    }
}
