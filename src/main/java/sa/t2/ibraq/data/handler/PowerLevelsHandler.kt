/*
 * Reads the user power-level map from a room's timeline state and passes it to the member service
 * for that room.
 */
package sa.t2.ibraq.data.handler

import sa.t2.ibraq.data.interfaces.RoomMemberServicesInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface

class PowerLevelsHandler(private val memberServicesInterface: RoomMemberServicesInterface, private val roomServiceInterface: RoomServicesInterface) {
    suspend fun refreshMembersPowerLevel(roomId: String) {
           val myRoom = roomServiceInterface.getRoomMatrix(roomId)
        val users = myRoom?.getTimeline()?.state?.powerLevels?.users?.toMap()
        try {
           // A missing room or power-levels state leaves users null, so !! throws here and the
           // exception is only printed.
           memberServicesInterface.updateMembersPowerLevel(roomId, users!!) } catch (
            e
        : Exception) {
            e.printStackTrace()
        }
    }
}
