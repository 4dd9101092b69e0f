/*
 * Builds and updates room member records through the DAO. A new member gets a random opaque name
 * color and a role that is either already stored or inferred from room creation. A map of power
 * levels is bucketed into roles and written one member at a time.
 */
package sa.t2.ibraq.data.repo.v2

import android.graphics.Color
import sa.t2.ibraq.data.interfaces.RoomMemberServicesInterface
import sa.t2.ibraq.db.dao.MembersDao
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.model.MembersEntity
import java.util.Random

class MemberRepo_v2(val membersDao: MembersDao): RoomMemberServicesInterface {

    override suspend fun getMemberEntity(roomId: String, userId: String, roomCreatedBy: String
    ): MembersEntity = MembersEntity(
        roomId = roomId,
        userId = userId,
        nameColor = getMemberNameColored(),
        role = getMemberRole(roomCreatedBy, userId, roomId)
    )

    override suspend fun getMemberNameColored(): Int {
        val rnd = Random()
        // Alpha is fixed at 255, so the color is fully opaque, and each channel falls in 0 to 255
        // because nextInt(256) excludes 256.
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    override suspend fun getMemberRole(roomCreatedBy: String, userId: String, roomId: String): MembersType {
        // A stored role wins, and only a null from the DAO triggers the creator check, which makes
        // the creator ADMIN and everyone else USER.
        return membersDao.getMemberRole(roomId, userId)
            ?:
                if (roomCreatedBy == userId)
                    MembersType.ADMIN
                else
                    MembersType.USER
    }

    override suspend fun isMemberExist(roomId: String, userId: String): Boolean =
        membersDao.isMemberExist(roomId, userId)

    override suspend fun insertMemberEntity(membersEntity: MembersEntity) =
        membersDao.insertMember(membersEntity)

    // Updates the power level of each member in the room:
    override suspend fun updateMembersPowerLevel(roomId: String, rolesMap: Map<String, Int>) {
        rolesMap.forEach { (userId, powerLevel) ->
            // The role column holds the role's code, the level read through its graph value
            membersDao.updateMemberPowerLevel(roomId, userId, when {
                // Thresholds are tested from the highest down, so a level that meets ADMIN's graph
                // value is never demoted to MODERATOR.
                powerLevel >= MembersType.ADMIN.graph -> MembersType.ADMIN
                powerLevel >= MembersType.MODERATOR.graph -> MembersType.MODERATOR
                else -> MembersType.USER
            })
        }
    }
}
