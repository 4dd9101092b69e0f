/*
 * Stores a fetched room locally by calling insertRoom with only the room.
 */
package sa.t2.ibraq.data.repo

import sa.t2.ibraq.data.model.Room

internal suspend fun RoomRepo.insertFetchedRoom(model: Room) {
    insertRoom(model)
}
