/*
 * Chat list event naming, by roomId, the room to unmute.
 */
package sa.t2.ibraq.ui.homeApp.chatList

data class UNMuteChat(var roomId: String) : ChatListListener()
