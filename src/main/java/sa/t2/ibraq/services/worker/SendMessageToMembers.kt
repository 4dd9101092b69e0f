/*
 * Adds a broadcast step to the Matrix send worker. The source message is marked sent, the room's
 * members are fetched, and every member except the current user gets a local copy, stored and then
 * sent in a direct room. Work for each member runs concurrently in the given scope, and the
 * function returns once all of it has finished.
 */
package sa.t2.ibraq.services.worker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.systemSeconedTime

// Sends a copy of the message to every other room member through a one-to-one room with that member.
internal suspend fun SendMessageMatrixWorker.sendToMembers(
    scope: CoroutineScope,
    messageEntity: MessageEntity,
    message: Message,
) = run {
    // The original message's event id is set to the current time string rather than a Matrix event
    // id; a null id falls back to 0.
    messegRepo.updateEventIdMessage(
        messageEntity.id ?: 0,
        MessageStatus.SENT,
        scope.systemSeconedTime().toString()
    )

    val membersRepo = MembersRepo(NetworkService.makeIbraqService())
    val members = membersRepo.getMembers(messageEntity.roomId)
    // awaitAll waits for every member's job and rethrows the first failure.
    members.filter { it.id != PreferencesHelper.userID }.map { member ->
        scope.async {
            val toUserId = member.id ?: ""
            var resp = roomRepo.getRoomForUser(toUserId)
            // A null or empty lookup creates a new one-to-one room; if creation yields null, the
            // room id becomes an empty string.
            if (resp.isNullOrEmpty()) {
                resp = roomRepo.createRoomForBroadcast(
                    PreferencesHelper.userID,
                    "ibraq",
                    "",
                    RoomType.ONE_TO_ONE,
                    arrayOf(toUserId)
                ).await() ?: ""
            }
            val newMessage = MessageEntity(
                type = messageEntity.type,
                status = MessageStatus.UNSENT,
                roomId = resp,
                body = messageEntity.body,
                url = messageEntity.url,
                reply_msg_id = messageEntity.reply_msg_id,
                thumbnailUrl = messageEntity.thumbnailUrl,
                localFilePath = messageEntity.localFilePath,
                createdDate = systemSeconedTime(),
                forward_msg_id = messageEntity.forward_msg_id,
                isForward = messageEntity.isForward,
                createdBy = messageEntity.createdBy,
            )


            // The insert comes before sending so the generated local id can be passed to
            // sendMessageByMatrix and the later updates.
            newMessage.id = messegRepo.insertToDB(newMessage)
            val eventId = sendMessageByMatrix(message, resp, newMessage.id)
            messegRepo.updateEventIdMessage(newMessage.id ?: 0, MessageStatus.SENT, eventId)
            // The room's last message is updated only after the send returns its event id.
            roomDAO.updateLastMessage(newMessage.id ?: 0, newMessage.createdDate, resp)
        }
    }.awaitAll()


}
