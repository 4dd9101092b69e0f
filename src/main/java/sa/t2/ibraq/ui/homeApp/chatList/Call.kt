/*
 * Holds a room's id, name and avatar as a ChatListListener subtype.
 */
package sa.t2.ibraq.ui.homeApp.chatList

/**
 * Generated equality and hashing cover all three properties, which stay mutable.
 */
data class Call(var roomId:String,var roomName:String,var roomAvatar:String):ChatListListener()
