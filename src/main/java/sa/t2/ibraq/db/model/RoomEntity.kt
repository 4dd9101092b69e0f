/*
 * Table row describing a chat room's identity, type, status and creation data; the last-message
 * and pin fields are var, so they can be changed in place.
 */
package sa.t2.ibraq.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.t2.ibraq.db.enum_.RoomStatus
import sa.t2.ibraq.db.enum_.RoomType

/**
 * With no table name given, Room names the table RoomEntity; id is the primary key.
 */
@Entity
data class RoomEntity(
    @PrimaryKey
    val id: String = "",
    val name: String = "",
    val type: RoomType = RoomType.NONE,
    val status: RoomStatus = RoomStatus.ACTIVE,
    val avatarUrl: String = "",
    val createdDate: Long = 0,
    val lastMuteDate: Long = 0,
    val createdBy: String = "",

    var lastMessageId: Long = 0,
    var lastMessageTime: Long = 0,
    val unreadCount: Int = 0,

    var pinnedDate: Long = 0L,
)
