/*
 * Declares suspending room-membership operations. It works out a member's MembersType role from
 * the room's creator, user and room, checks for and inserts MembersEntity records, builds the
 * entity for one member, and applies a String-to-Int power-level map to a room.
 */
package sa.t2.ibraq.data.interfaces

import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.model.MembersEntity

interface RoomMemberServicesInterface {

    suspend fun getMemberRole(
        roomCreatedBy: String,
        userId: String,
        roomId: String
    ): MembersType


    suspend fun isMemberExist(
        roomId: String,
        userId: String,
    ): Boolean

    suspend fun getMemberEntity(
        roomId: String,
        userId: String,
        roomCreatedBy: String
    ): MembersEntity


    suspend fun insertMemberEntity(
        membersEntity: MembersEntity,
    )

    suspend fun getMemberNameColored(): Int

    suspend fun updateMembersPowerLevel(roomId: String, rulesMap: Map<String, Int>)

}
