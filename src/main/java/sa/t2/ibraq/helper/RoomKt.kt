package sa.t2.ibraq.helper

import org.matrix.androidsdk.data.Room
import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.RoomType

/**
 * A room is one-to-one when flagged direct or when the second comma-separated part of its name is
 * a "user_" id (the rule NewRoomHandler applies); every other room is a group.
 */
fun Room.getRoomType(): RoomType {
    val secondPart = getRoomDisplayName(AppController.getInstance()).split(",").getOrNull(1)
    return if (isDirect || secondPart?.startsWith("user_") == true) RoomType.ONE_TO_ONE else RoomType.GROUP
}
