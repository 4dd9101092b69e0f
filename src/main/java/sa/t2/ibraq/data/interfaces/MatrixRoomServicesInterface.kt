/*
 * Declares suspending room operations built on Matrix Android SDK types. It fetches a Room and its
 * RoomMember list, creates rooms from CreateRoomParams with the outcome as a MatrixResultState,
 * invites members, and changes power levels, avatar and history visibility. Rooms are named by ID
 * strings throughout. Building the parameters and creating the room are separate calls, so a
 * caller can get CreateRoomParams from getCreateRoomParams and then pass them to
 * createRoomByMatrix.
 */
package sa.t2.ibraq.data.interfaces

import kotlin.Pair
import org.matrix.androidsdk.data.Room
import org.matrix.androidsdk.rest.model.CreateRoomParams
import org.matrix.androidsdk.rest.model.RoomMember
import sa.t2.ibraq.data.repo.v2.MatrixResultState
import sa.t2.ibraq.db.enum_.PowerLevel
import sa.t2.ibraq.db.enum_.RoomType

interface MatrixRoomServicesInterface {


    suspend fun updateMemberPowerLevel(
        roomId: String,
        memberId: String,
        powerLevel: PowerLevel
    )

    suspend fun getRoomFromMatrix(roomId: String) : Room



    suspend fun inviteMembers(roomId: String, members: List<String>)

    suspend fun createRoomByMatrix(createRoomParams: CreateRoomParams): MatrixResultState

    suspend fun getRoomMembers(
        roomId: String
    ): List<RoomMember>

    suspend fun isServerNoticeRoom(roomId: String): Boolean

    suspend fun isServiceRoom(roomId: String): Boolean

    suspend fun getServiceRoomName(roomId: String): String

    /**
     * createdBy and each entry of members are pairs of Strings, and roomType chooses among the
     * RoomType values.
     */
    suspend fun getCreateRoomParams(
        name: String,
        createdBy: Pair<String, String>,
        members: List<Pair<String, String>>,
        roomType: RoomType
    ): CreateRoomParams

    suspend fun updateRoomAvatar(roomId: String,avatarUri:String)


    /**
     * Unlike the other update methods, this one reports an outcome as a Boolean.
     */
    suspend fun updateRoomHistoryVisibility(roomId: String,historyType:String):Boolean
}
