/*
 * Models an image chat message with an optional caption and turns it into a MessageEntity for
 * storage. It implements both Message and MediaMessage, so one object carries the room, sender,
 * status and creation time together with the image's local and server paths and media status.
 */
package sa.t2.ibraq.data.model.v2

import sa.t2.ibraq.data.model.v2.room.RoomModel
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.convertToThumnailURL

/**
 * createdTime defaults to the current epoch milliseconds when the object is built, and copy()
 * keeps that value unless a new one is passed.
 */
data class ImageMessage(
    var captionText: String = "",
    override var msgId: Long? = null,
    override var eventId: String = "",
    override var status: MessageStatus,
    override var createdBy: String,
    override var roomModel: RoomModel,
    override var imagePath: MediaPath,
    override var mediaStatus: MediaStatus,
    override var isStared:Boolean = false ,
    override var createdTime: Long = System.currentTimeMillis(),

    ) : Message, MediaMessage {
    /**
     * Always stored as MessageType.IMAGE with the caption as body. url is derived from serverPath,
     * and localFilePath keeps the local path.
     */
    override fun toMessageEntity(): MessageEntity {
        // roomId comes from the attached RoomModel at the moment of conversion.
        return MessageEntity(
            id = msgId,
            eventId = eventId ?: "",
            roomId = roomModel.roomId,
            type = MessageType.IMAGE,
            status = status,
            mediaStatus = mediaStatus,
            body = captionText,
            url = imagePath.serverPath.convertToThumnailURL(),
            localFilePath = imagePath.localePath,
            createdDate = createdTime,
            createdBy = createdBy,
            isStared = isStared


        )
    }
}
