/*
 * Stores each recipient's delivery and read receipts for messages and reduces them to a single
 * status. Status updates write a delivered or read time into the matching receipt row.
 * getMessageStatus counts receipts that have a nonzero read or delivered time and compares those
 * counts with the room's member count minus one.
 */
package sa.t2.ibraq.data.repo.v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.interfaces.MessageAknServiceInterface
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.db.dao.RoomMessagesReceiptDao
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity

class MessageAknRepo_v2(val messageStatusDao: RoomMessagesReceiptDao) :
    MessageAknServiceInterface {
    private val TAG = this.javaClass.simpleName + ": "

    override suspend fun insert(messageReceiptEntity: RoomMessageReceiptEntity) {
        supervisorScope {
            messageStatusDao.insert(messageReceiptEntity)
        }
    }

    override suspend fun updateMessageStatusByRoomId(msgId: String, roomId: String, userId: String,
                                                     messageStatus: MessageStatus, time: Long
    ) {
        // Only DELIVERED and READ write a timestamp, and any other status leaves the receipt row
        // unchanged.
        when (messageStatus) {
            MessageStatus.DELIVERED -> messageStatusDao.updateMessageStatusDelivered(msgId, roomId, userId, time)
            MessageStatus.READ -> messageStatusDao.updateMessageStatusRead(msgId, roomId, userId, time)
            else -> {} // Avoided states ...
        }
    }

    override suspend fun getMessageStatus(roomId: String, messageId: String): MessageStatus {
        // Work moves to Dispatchers.IO for the member-count lookup and the receipt query.
        return withContext(Dispatchers.IO) {
            /** ([MembersCount] -1) =>
             *      Skip the current user to get all members except him */
            val membersCount = MembersRepo(NetworkService.makeIbraqService())
                .getMembersCount(roomId).minus(1)
            val messages = messageStatusDao.getMessage(messageId)
            // A null or 0 timestamp counts as unread. For example,
            // reads of [null, 5, 0] give 1.
            val seenMessageCount = messages.filter { it.read != null && it.read != 0L }.size
            val deliveredMessageCount = messages.filter { it.delivered != null && it.delivered != 0L }.size

            // READ is checked first. For example, with 4 members the target is 3, so 3 reads give
            // READ, 2 reads with 3 deliveries give DELIVERED, and 2 of each give SENT.
            when {
                seenMessageCount == membersCount -> {
                    MessageStatus.READ
                }
                deliveredMessageCount == membersCount ->
                    MessageStatus.DELIVERED
                else -> {
                    MessageStatus.SENT
                }
            }
        }
    }

    override suspend fun fireAkn(eventId: String, roomId: String, status: MessageStatus) {}
}
