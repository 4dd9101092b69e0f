/*
 * Outcome of creating a room: the created room view, or an error message.
 */
package sa.t2.ibraq.data.handler

import sa.t2.ibraq.ui.model.RoomChatView

sealed class CreateRoomStatus{
    data class SuccessCreate(val room: RoomChatView):CreateRoomStatus()
    data class FailToCreate(val message: String):CreateRoomStatus()
}
