/*
 * Carries a room's id, name and avatar for a call; isVideo is false unless set.
 */
package sa.t2.ibraq.data.model

data class RoomCallModel(var roomId: String, var name: String, var avatar: String ,var isVideo: Boolean = false )
