/*
 * Ensures a room is in the local database before its members are inserted: it looks the room up by
 * id, inserts it when absent, fetches users from the API for type 0 rooms, then inserts the
 * members whether the room was new or not.
 */
package sa.t2.ibraq.data.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.model.Room
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger

internal suspend fun RoomRepo.checkAndInsertRoom(
    romModel: Room,
    isCreater: Boolean,
) {
    AppLogger.log(TAG, "Check if room exist locale")
    val data = roomDB.getChatInfoView(romModel.id ?: "")
    // The room counts as missing when the returned value is null.
    if (data.value == null) {
        AppLogger.log(TAG, "Room Not Exist")
        AppLogger.log(TAG, "isCreater $isCreater ")
        AppLogger.log(TAG, "Insert to db")
        // Creators and other users get different entity conversions of the same model.
        if (isCreater)
            roomDB.insert(romModel.toEntity())
        else
            roomDB.insert(romModel.toEntityFromCreater())
        AppLogger.log(TAG, "Check Room Type ${(RoomType.fromInt(romModel.type ?: 0)).toString()}")
        // Only type 0 (one-to-one) also fetches the other user's profile; other types skip that
        // step.
        if (romModel.type == 0) {
            withContext(Dispatchers.Default) {
                addUsersFromApi(romModel)
            }
        }
    } else {
        AppLogger.log(TAG, "Room Exist")
    }
    withContext(Dispatchers.Default) {
        insertMembers(romModel)
    }
}
