/*
 * Common contract for room setups: each subclass supplies a name, an alias and the finished
 * create-room request.
 */
package sa.t2.ibraq.data.model.v2.room.roomParameters

import org.matrix.androidsdk.rest.model.CreateRoomParams

abstract class RoomParameters() {
    abstract fun create(): CreateRoomParams
    abstract fun getRoomName(): String
    abstract fun getRoomAliasName(): String
}
