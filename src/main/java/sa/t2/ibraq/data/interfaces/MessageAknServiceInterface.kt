/*
 * Declares suspending operations for message receipt status. It reads a MessageStatus by room and
 * message, inserts a RoomMessageReceiptEntity, updates the status a given user has for a message
 * with a time, and fires an acknowledgement for an event.
 */
package sa.t2.ibraq.data.interfaces

import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity

interface MessageAknServiceInterface {

    suspend fun getMessageStatus(roomId: String, messageId: String): MessageStatus

    suspend fun insert(messageReceiptEntity: RoomMessageReceiptEntity)

    suspend fun updateMessageStatusByRoomId(
        msgId: String,
        roomId: String,
        userId: String,
        messageStatus: MessageStatus,
        time: Long
    )

    suspend fun fireAkn(eventId: String, roomId: String, status: MessageStatus)

}
