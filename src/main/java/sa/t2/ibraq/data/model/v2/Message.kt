/*
 * Defines the fields every message shares, such as room, sender, status and starring, and requires
 * each implementation to convert itself into a MessageEntity.
 */
package sa.t2.ibraq.data.model.v2

import sa.t2.ibraq.data.model.v2.room.RoomModel
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity

interface Message {
    var msgId: Long?
    var eventId: String
    var status: MessageStatus
    var createdBy: String
    var createdTime: Long
    var roomModel: RoomModel

    var isStared :Boolean
    fun toMessageEntity() : MessageEntity

}
