/*
 * Chat list event naming, by roomId, the room to mute.
 */
package sa.t2.ibraq.ui.homeApp.chatList

data class MuteChat(var roomId: String) : ChatListListener()
