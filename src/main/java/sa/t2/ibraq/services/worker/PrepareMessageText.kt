/*
 * Copies the stored body and type code into a Matrix Message; a missing type leaves msgtype null.
 */
package sa.t2.ibraq.services.worker

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity

suspend fun prepareMessageText(item: MessageEntity): Message {
    return Message().apply {
         body = item.body
        msgtype = item.type?.code
    }
}
