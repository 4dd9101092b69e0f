/*
 * Builds Matrix create-room parameters for a one-to-one chat, marked direct, inviting only the
 * participant by the second element of their pair.
 */
package sa.t2.ibraq.data.model.v2.room.roomParameters

import org.matrix.androidsdk.rest.model.CreateRoomParams

class DirectRoomParameters(
    val name: String, private val accountId: String?,
    val createdBy: Pair<String, String>, private val participantId: Pair<String, String>,
) : RoomParameters() {
    /**
     * Sorting the two first elements gives the same name and alias whoever created the room:
     * creator "b" with participant "a" yields "a","b".
     */
    val membersListSorted = mutableListOf(createdBy.first, participantId.first).apply { sort() }

    override fun create() = CreateRoomParams().apply {
        this.name = getRoomName()
        this.roomAliasName = getRoomAliasName()
        this.isDirect = true
        this.invitedUserIds = arrayListOf(participantId.second)
    }

    override fun getRoomName(): String {
        return accountId + ",user_${membersListSorted[0]},user_${membersListSorted[1]}"
    }

    override fun getRoomAliasName(): String {
        return accountId + ",${membersListSorted[0]},${membersListSorted[1]}"
    }
}
