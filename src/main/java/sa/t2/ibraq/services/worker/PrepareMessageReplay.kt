/*
 * Builds a reply message whose body is a JSON string holding the original body, the replied-to
 * message id and the item's type code, with the reply msgtype.
 */
package sa.t2.ibraq.services.worker

import com.google.gson.JsonObject

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity

suspend fun prepareMessageReplay(item: MessageEntity): Message {
    val rootObject = JsonObject().apply {
        addProperty("body", item.body)
        addProperty("msgId", item.reply_msg_id)
        addProperty("msgtype", item.type?.code)
    }
    return Message().apply {
        body = rootObject.toString()
        msgtype = MessageType.MESSAGE_REPLAY.code
    }
}
