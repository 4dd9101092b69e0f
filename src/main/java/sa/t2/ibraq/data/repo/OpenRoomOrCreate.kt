/*
 * Resolves the id of a chat room to open: a one-to-one room already stored with the current user
 * and the first member is reused, otherwise a room is created on the IO dispatcher, optionally
 * followed by a delay.
 */
package sa.t2.ibraq.data.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

internal suspend fun RoomRepo.openRoomOrCreate(
    userId: String,
    name: String,
    avatarUrl: String,
    type: RoomType,
    members: Array<String>,
    withDelay: Long?,
): String? {
    AppLogger.log("OpenRoom: ", "Check if room exist ")
//    local
    var room: RoomEntity? = null
    // Other room types skip the lookup and always create a new room; for one-to-one rooms, members
    // must be non-empty here.
    if (type == RoomType.ONE_TO_ONE) {
        room = roomDB.isRoomExistByMembers(PreferencesHelper.userID, members[0])
    }
    if (room != null) {
        // A stored match without an id falls through to creation.
        if (!room.id.isNullOrEmpty()) {
            AppLogger.log("OpenRoom: ", "Room exist")
            return room.id
        }
    }
    AppLogger.log("OpenRoom: ", "Room Not exist will create one")
    return withContext(Dispatchers.IO) {
        AppLogger.log("OpenRoom: ", "Create New Room")
        val roomId = createRoom(
            userId,
            name,
            avatarUrl,
            type,
            members
        )
        if (withDelay != null) {
            delay(withDelay)
        }
        AppLogger.log("OpenRoom: ", "Room Created $roomId")
        roomId
    }
}
