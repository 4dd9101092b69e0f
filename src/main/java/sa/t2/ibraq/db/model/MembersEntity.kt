/*
 * Room entity recording a user's status, name colour and role within one room.
 */
package sa.t2.ibraq.db.model

import androidx.room.Entity
import sa.t2.ibraq.db.enum_.MembersType

/**
 * The composite key allows one row per room and user pair.
 */
@Entity(tableName = "RoomMember", primaryKeys = ["roomId", "userId"])
class MembersEntity(
    var roomId: String = "", var userId: String = "",
    var status: String? = "",
    var nameColor: Int? = 0,
    var role: MembersType? = MembersType.NONE
)
