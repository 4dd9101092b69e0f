/*
 * Request body with two strings; Gson writes roomIdOrAlias under the key RoomIdOrAlias.
 */
package sa.t2.ibraq.ui.contactChatList

import com.google.gson.annotations.SerializedName

data class AcceptRoomByRoomAliasBody(
    val inviteeId: String,
    @SerializedName(value ="RoomIdOrAlias") val roomIdOrAlias: String
)
