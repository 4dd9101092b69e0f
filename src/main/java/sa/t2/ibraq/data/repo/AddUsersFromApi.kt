/*
 * Asks userRepo to load every member of a room except the current user from the API, one member at
 * a time.
 */
package sa.t2.ibraq.data.repo

import sa.t2.ibraq.data.model.Room
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

internal suspend fun RoomRepo.addUsersFromApi(romModel: Room) {
    AppLogger.log(TAG, "Get user info from api " + romModel.name)
    val users = romModel.members?.filter { it?.id != PreferencesHelper.userID }
    AppLogger.log(TAG, "Users after filter " + users?.size)
    if (users?.isNotEmpty() == true) {
        users.forEach {
            // A null member or a null id is passed on as an empty string.
            userRepo.addUserFomAPI(it?.id ?: "")
        }
    }
}
