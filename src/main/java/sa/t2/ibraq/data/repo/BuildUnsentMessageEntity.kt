package sa.t2.ibraq.data.repo

import kotlinx.coroutines.CoroutineScope
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toUri

internal fun CoroutineScope.buildUnsentMessageEntity(
    messageType : MessageType,
    roomId : String,
    body : String,
    createdBy : String,
    originMessageId : String,
):MessageEntity{
    /**build default entity upload the difference on switch case**/
    val messageEntity = MessageEntity(
        status = MessageStatus.UNSENT,
        createdDate = systemSeconedTime(),
        type = messageType,
        roomId=roomId,
        body=body,
        createdBy = createdBy)

    /**upload file expect there is file uri so we have to build entity for like message on unsent message queue**/
    when (messageType) {
        MessageType.IMAGE,
        MessageType.VIDEO,
        MessageType.AUDIO,
        MessageType.CONTACT -> {
            /** here the body is the file local path **/
            messageEntity.localFilePath = body
            messageEntity.mediaStatus = MediaStatus.UPLOAD_NONE
        }
        MessageType.DOCUMENT -> {
            /** here the body is the file local path **/
            val documentDetails = DocumentDetailsHelper()
            val title = documentDetails.getDisplayName(body.toUri())

            messageEntity.localFilePath = body
            messageEntity.body = title
        }
        MessageType.MESSAGE_REPLAY -> {
            messageEntity.reply_msg_id = originMessageId
            messageEntity.type = MessageType.TEXT
        }
        MessageType.MESSAGE_DELIVERY ->{
            messageEntity.reply_msg_id = originMessageId
            messageEntity.type = MessageType.MESSAGE_DELIVERY
        }
        else -> {}
    }
    return messageEntity
}
