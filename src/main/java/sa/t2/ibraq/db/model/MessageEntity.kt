package sa.t2.ibraq.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType

@Entity(tableName = "RoomMessage")
data class MessageEntity(

    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,

    var eventId: String = "",

    var roomId: String = "",

    var type: MessageType? = MessageType.NONE,

    var status: MessageStatus? = MessageStatus.UNSENT,

    var mediaStatus: MediaStatus? = MediaStatus.UPLOAD_NONE,

    var view: Int = 0,

    var body: String? = "",

    var url: String? = "",

    var reply_msg_id: String? = "",

    var thumbnailUrl: String? = "",

    var localFilePath: String = "",

    var createdDate: Long = 0L,

    var isForward: Boolean? = false,

    var forward_msg_id: String? = "",

    var isStared: Boolean? = false,

    var createdBy: String = ""

) {
    /**
     * True for the four file types plus CONTACT; a null type matches none of them and gives false.
     */
    fun isMediaMessage(): Boolean {
        return arrayOf(
            MessageType.AUDIO,
            MessageType.DOCUMENT,
            MessageType.VIDEO,
            MessageType.CONTACT,
            MessageType.IMAGE
        ).contains(type)
    }

    /**
     * Same check as isMediaMessage but without CONTACT, so a contact message counts as media yet
     * not as a file.
     */
    fun isFileMessage(): Boolean {
        return arrayOf(
            MessageType.AUDIO,
            MessageType.DOCUMENT,
            MessageType.VIDEO,
            MessageType.IMAGE
        ).contains(type)
    }

}
