/*
 * Holds one notification's data, joining a message's id, body, time and type with its room and
 * sender; every field is nullable, and only nickName has a default, an empty string.
 */
package sa.t2.ibraq.data.model

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType

data class NotificationView(
    var id: Int?,
    var messageId: String?,
    var roomId: String?,
    var roomName: String?,
    var msgBody: String?,
    var msgTime: Long?,
    var type: MessageType?,
    var roomType: RoomType?,
    var userName: String?,
    var userImage: String?,
    var userImageThumb: String?,
    var nickName: String?=""
)
