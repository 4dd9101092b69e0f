/*
 * Refreshes room avatar, name and chat id on the calling thread, and a null lookup resets each to
 * empty.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.helper.AppLogger

internal fun CallsManager.updateRoomInfo()
{
    AppLogger.log(TAG, "onStateDidChange(): Get room name and avatar")
    val room = roomRepo?.getRoom(mActiveCall?.room?.roomId?:"")
    roomAvatar = room?.avatarUrl?:""
    roomName = room?.name?:""
    chatId = room?.id?:""

}
