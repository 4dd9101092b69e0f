/*
 * Data class holding one roomId string, with generated equality and copy members.
 */
package sa.t2.ibraq.ui.contactChatList

data class AcceptRoomByRoomAliasResponse(
    val roomId: String
)
