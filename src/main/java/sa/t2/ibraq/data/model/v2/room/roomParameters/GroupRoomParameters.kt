/*
 * Builds Matrix create-room parameters for a non-direct group room, inviting every member by the
 * second element of its pair and limiting history visibility to invited users.
 */
package sa.t2.ibraq.data.model.v2.room.roomParameters

import org.matrix.androidsdk.rest.model.CreateRoomParams
import sa.t2.ibraq.helper.systemSeconedTime

class GroupRoomParameters(
    val name: String, val accountId: String?,
    val createdBy: Pair<String, String>, val members: List<Pair<String, String>>,
) : RoomParameters() {

    override fun create(): CreateRoomParams {
        val params = CreateRoomParams()
        params.name = getRoomName()
        params.roomAliasName = getRoomAliasName()
        params.setHistoryVisibility("invited")
        params.isDirect = false
        params.invitedUserIds = members.map { it.second }
        return params
    }

    override fun getRoomName(): String {
        return accountId + "," + name + "," + systemSeconedTime()
    }

    override fun getRoomAliasName(): String {
        // Each whitespace character becomes an underscore, so "Team A" turns into "Team_A", while
        // the room name keeps its spaces.
        return accountId + "," + name.replace(Regex("\\s"), "_") + "," + systemSeconedTime()
    }
}
