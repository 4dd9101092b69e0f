/*
 * Decodes the MessageEntity JSON from the worker's input data, builds a Matrix message with the
 * preparer for its type, sends it, and records the outcome. Any failure while sending is rethrown
 * as FailSendMessage with the local id, which markMessageUnsent can use to flag the row UNSENT.
 * After a successful send the row is set to SENT with the returned event id. For broadcasts the
 * room send is skipped, and the message goes out through sendToMembers instead.
 */
package sa.t2.ibraq.services.worker

import com.google.gson.Gson
import kotlinx.coroutines.coroutineScope
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity

internal suspend fun SendMessageMatrixWorker.sendMessage(isBroadCast: Boolean) {
    val messageJson = inputData.getString(SendMessageMatrixWorker.MESSAGE_OBJECT)
    val model = Gson().fromJson(messageJson, MessageEntity::class.java)

    // Types with no preparer give null, so the worker returns without changing the stored status.
    val message: Message? = when (model.type) {
        MessageType.TEXT -> if (model.reply_msg_id.isNullOrEmpty())
            prepareMessageText(model).await()
        else prepareMessageReplay(model).await()

        MessageType.IMAGE -> prepareMessageImage(model).await()
        MessageType.VIDEO -> prepareMessageVideo(model).await()
        MessageType.AUDIO -> prepareMessageAudio(model).await()
        MessageType.DOCUMENT -> prepareMessageDocument(model).await()
        MessageType.CONTACT -> prepareMessageContact(model).await()
        MessageType.LOCATION -> prepareMessageLocation(model).await()
        MessageType.MESSAGE_FORWARD -> prepareMessageForward(model).await()
        else -> null
    }
    if (message == null) {
        return
    }
    // Broadcast messages are not sent to a single room, so they have no event id here
    var sendMessageEvent: String
    try {
        sendMessageEvent = if (!isBroadCast)
            sendMessageByMatrix(
                messageModel = message,
                roomId = model.roomId,
                localMessageId = model.id
            ) else ""
    } catch (e: Throwable) {
        // The local id travels with the error so the caller can find the row; a null id becomes 0.
        throw FailSendMessage(
            e.message ?: "",
            messageId = model.id ?: 0
        )
    }
    messegRepo.updateEventIdMessage(model.id ?: 0, MessageStatus.SENT, sendMessageEvent)
    if (isBroadCast)
        // coroutineScope suspends until every child launched in the passed scope by sendToMembers
        // completes.
        coroutineScope {
            sendToMembers(
                this,
                model,
                message
            )
        }

}
