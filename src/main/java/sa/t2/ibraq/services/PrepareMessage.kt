/*
 * Routes a stored message entity to the SendMessageHandler preparer that matches its type and
 * returns the Matrix Message that preparer builds, which may be null; types without a preparer
 * throw MessageNotSupport.
 */
package sa.t2.ibraq.services

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.data.result.MessageNotSupport
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity

suspend fun prepareMessage(messageEntity: MessageEntity): Message? {
    return when (messageEntity.type) {
        MessageType.TEXT -> {
            // A null or empty reply_msg_id means a plain text message; any other value sends it to
            // the reply preparer.
            if (messageEntity.reply_msg_id.isNullOrEmpty()) {//regular text message
                SendMessageHandler!!.prepareMessageText(messageEntity)
            } else//replay message
                SendMessageHandler!!.prepareMessageReplay(messageEntity)
        }
        MessageType.IMAGE -> SendMessageHandler!!.prepareMessageImage(messageEntity)
        MessageType.VIDEO -> SendMessageHandler!!.prepareMessageVideo(messageEntity)
        MessageType.AUDIO -> SendMessageHandler!!.prepareMessageAudio(messageEntity)
        MessageType.DOCUMENT -> SendMessageHandler!!.prepareMessageDocument(messageEntity)
        MessageType.CONTACT -> SendMessageHandler!!.prepareMessageContact(messageEntity)
        MessageType.LOCATION -> SendMessageHandler!!.prepareMessageLocation(messageEntity)
        MessageType.MESSAGE_DELIVERY -> SendMessageHandler!!.prepareMessageDelivery(messageEntity)
        // Forwarded messages, like every type not listed above, throw instead of returning null,
        // so callers must catch MessageNotSupport.
        MessageType.MESSAGE_FORWARD -> throw MessageNotSupport("Message Not Support")
        else -> throw MessageNotSupport("Message Not Support")

    }
}
