/*
 * Chat list event naming, by roomId, the room to open.
 */
package sa.t2.ibraq.ui.homeApp.chatList

data class OpenChatRoom(var roomId: String) : ChatListListener()
