package sa.t2.ibraq.data.repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.NotificaitonEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.systemSeconedTime

class MessageRepo {
    private suspend fun CoroutineScope.insertNotification(messageEntity: MessageEntity) {
        notificaitonDAO.insert(
            NotificaitonEntity(
                null, messageEntity.roomId, messageEntity.createdBy, messageEntity.eventId,
                systemSeconedTime(this)
            )
        )
    }

    // Copies the broadcast message into each other member's one-to-one room and queues it as unsent.
    private suspend fun handleBroadCastMessage(messageEntity: MessageEntity) = coroutineScope {
        // A missing id falls back to 0, and the current time string is passed as the event id.
        updateEventIdMessage(messageEntity.id ?: 0, MessageStatus.SENT, systemSeconedTime(this).toString())
        val members = MembersRepo(NetworkService.makeIbraqService()).getMembers(messageEntity.roomId)
        // The sender gets no copy of their own broadcast.
        members.filter {
            it.id != PreferencesHelper.userID
        }.map {
            // Each member is handled in its own coroutine, and awaitAll makes the function return
            // only after every copy is stored; a failure in one cancels the rest of the scope.
            async {
                var roomId = roomRepo.getRoomForUser(it.id ?: "") ?: ""
                // With no existing room for the member, a one-to-one room is created, and a null
                // result falls back to an empty room id.
                if (roomId.isEmpty()) {
                    roomId = (roomRepo.createRoomForBroadcast(
                        PreferencesHelper.userID, "ibraq", "", RoomType.ONE_TO_ONE, arrayOf(it.id ?: "")
                    ).await()) ?: ""
                }
                val msg = MessageEntity(
                    null,
                    null,
                    roomId,
                    messageEntity.type,
                    MessageStatus.UNSENT,
                    body = messageEntity.body,
                    url = messageEntity.url,
                    reply_msg_id = messageEntity.reply_msg_id,
                    thumbnailUrl = messageEntity.thumbnailUrl,
                    localFilePath = messageEntity.localFilePath,
                    createdDate = systemSeconedTime(this),
                    isForward = messageEntity.isForward,
                    forward_msg_id = messageEntity.forward_msg_id,
                    createdBy = messageEntity.createdBy
                )
                // The row id from the insert is stored on msg before queueing, because
                // UnSentEntity reads msg.id with !! and would throw if it were still null.
                msg.id = insertToDB(msg)
                unSentRepo.addNewMessage(
                    UnSentEntity(
                        msg.id!!
                    )
                )
                // The room's last message is set to the new copy so the room reflects it.
                roomDAO.updateLastMessage(msg.id ?: 0L, msg.createdDate, roomId)
            }
        }.awaitAll()
    }
}
