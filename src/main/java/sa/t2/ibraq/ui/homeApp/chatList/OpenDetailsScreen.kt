/*
 * Chat list event naming, by roomId, the room whose details to open.
 */
package sa.t2.ibraq.ui.homeApp.chatList

data class OpenDetailsScreen(var roomId: String) : ChatListListener()
