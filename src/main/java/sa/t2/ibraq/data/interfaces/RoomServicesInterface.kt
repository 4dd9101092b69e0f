/*
 * Declares suspending room operations that tie the local RoomEntity store to Matrix Room objects.
 * It adds and builds room entities, looks rooms up by ID or by two participants, and produces a
 * RoomChatView. It also updates the latest message, tags a room with an account ID, accepts a room
 * by alias with a token, and joins rooms.
 */
package sa.t2.ibraq.data.interfaces

import kotlin.Pair
import org.matrix.androidsdk.data.Room
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.ui.contactChatList.AcceptRoomByRoomAliasBody
import sa.t2.ibraq.ui.model.RoomChatView

interface RoomServicesInterface {
    suspend fun addRoomDB(roomEntity: RoomEntity)

    suspend fun acceptRoomByRoomAlias(token:String,body:AcceptRoomByRoomAliasBody):String?

    suspend fun isRoomExist(roomId: String): Boolean

    suspend fun getRoomChatView(roomId: String): RoomChatView

    /**
     * Overloads the roomId check. Given two participants, it returns the matching RoomEntity
     * instead of a Boolean, or null.
     */
    suspend fun isRoomExist(firstParticipant: String, secondParticipant: String): RoomEntity?

    suspend fun getRoomMatrix(roomId: String): Room?

    suspend fun updateLatestMessage(roomId: String, msgId: Long, msgTime: Long)

    suspend fun createRoomEntityModel(
        roomId: String,
        name: String?,
        avatar: String?,
        createdBy: Pair<String, String>,
        roomType: RoomType
    ): RoomEntity

    suspend fun markRoomWithAccountId(roomId: String, accountId: String?)

    suspend fun joinRoom(roomId: String) : Boolean

}
