/*
 * Maps a room member record into two database rows: a membership row and a user row. Null text
 * fields become empty strings along the way.
 */
package sa.t2.ibraq.data.model

import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.model.MembersEntity
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.getRandomColor

data class Member(
    var avatarUrl: String? = "",
    var id: String? = "",
    var name: String? = "",
    var number: String? = "",
    var thumbnailUrl: String? = "",
    var roomId: String,
    var adminId: String
) {

    /**
     * The third argument is always an empty string; the color comes from getRandomColor and the
     * role from isAdmin.
     */
    fun toMemberEntity(): MembersEntity {
        return MembersEntity(
            roomId,
            id.orEmpty(),
            "",
            getRandomColor(),
            isAdmin()
        )
    }

    private fun isAdmin(): MembersType {
        // A member is an admin only when adminId equals id, so a null id never matches because
        // adminId is non-null.
        return if (adminId == id) {
            MembersType.ADMIN
        } else {
            MembersType.USER
        }
    }

    fun toUserEntit(): UserEntity {
        return UserEntity(
            id = id.orEmpty(),
            name = name.orEmpty(),
            avatarUrl = avatarUrl.orEmpty(),
            thumbnailUrl = thumbnailUrl.orEmpty(),
            status = UserStatus.NONE
        )
    }
}
