/*
 * Builds a reply Message by packing the text, the replied-to message id and the entity's own type
 * code into a JSON string used as the body.
 */
package sa.t2.ibraq.services

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger

suspend fun CoroutineScope.prepareMessageReplay(entity: MessageEntity): Message {
    var body = JsonObject()
    body.addProperty("body", entity.body)
    body.addProperty("msgId", entity.reply_msg_id)
    body.addProperty("msgtype", entity.type?.code)


    val model = Message()
    model.body = body.toString()
    // The outer type marks the message as a reply, so a receiver must parse the body to get the
    // inner type.
    model.msgtype = MessageType.MESSAGE_REPLAY.code


    AppLogger.log(SendMessageHandler.TAG, "Finish prepareMessageReplay for msgId:${entity.id} with msgModel:${model.toString()} ")
    return model

}
