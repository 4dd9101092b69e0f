/*
 * Maps an event to a room entity with its room id and an empty name.
 */
package sa.t2.ibraq.ibraqEngine.model

import sa.t2.ibraq.db.model.RoomEntity

fun EventModel.toRoomEntity(): RoomEntity {
    return RoomEntity(
        id = this.event.roomId,
        name = ""
    )
}
