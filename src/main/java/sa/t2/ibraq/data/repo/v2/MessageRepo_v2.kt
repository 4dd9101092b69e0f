/*
 * Converts Matrix SDK events into message entities and stores them, and reads or updates stored
 * messages through MessageDao. History events and live events take the same path: convert, log and
 * stop on null, set a status, then hand off to a new MessageRepo with a flag that tells the two
 * apart.
 */
package sa.t2.ibraq.data.repo.v2

import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.data.interfaces.MessageServiceInterface
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.dao.MessageDao
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.toMessageEntity

class MessageRepo_v2(
    val messageDao: MessageDao
): MessageServiceInterface {

    private val TAG = this::class.java.simpleName + ": "

    override suspend fun getLatestMessageForRoom(roomId: String?): MessageEntity?{
        // A null room id is passed to the DAO as an empty string instead of skipping the query.
        return messageDao.getLatestMessageForChat2(roomId ?: "")
    }

    /**
     * History events are marked READ and passed with flag true; insertMessage differs only in
     * using DELIVERED and false.
     */
    override suspend fun insertHistoryMessage(event: Event?) {
        val messageRepo = MessageRepo()

        val messageEntity = event?.toMessageEntity()
        if (messageEntity == null){
            AppLogger.log(TAG, "Message entity  is Null")
            return
        }
        AppLogger.log(TAG, "Check Message Type")
        messageEntity.status = MessageStatus.READ
        messageRepo.handleMessageReceived(messageEntity, true)
        AppLogger.log(TAG, "Finish handling message of type ${messageEntity.type}")
   }

    override suspend fun insertMessage(event: Event?) {
        val messageRepo = MessageRepo()

        val messageEntity = event?.toMessageEntity()
        if (messageEntity == null){
            AppLogger.log(TAG, "Message entity  is Null")
            return
        }
        AppLogger.log(TAG, "Check Message Type")
        messageEntity.status = MessageStatus.DELIVERED
        messageRepo.handleMessageReceived(messageEntity, false)
        AppLogger.log(TAG, "Finish handling message of type ${messageEntity.type}")
    }

    override suspend fun updateMessageStatusbyEvent(messageId: String?, messageStatus: Int) {
        // A null message id becomes an empty string here too, and the status goes through as a raw
        // Int.
        messageDao.updateMessageStatusByevent(messageId ?: "", messageStatus)
    }
}
