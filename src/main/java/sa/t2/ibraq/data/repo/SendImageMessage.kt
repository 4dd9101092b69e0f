/*
 * Turns an image message into a stored message entity, queues its id as unsent and sets it as the
 * room's last message, all on the default dispatcher. Each step after the insert needs the id the
 * database returned.
 */
package sa.t2.ibraq.data.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.model.v2.ImageMessage
import sa.t2.ibraq.data.result.FailInsertMessageExcpetion
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

/**
 * runCatching hands any thrown exception, including the failed-insert one, back to the caller as a
 * failed Result.
 */
internal suspend fun MessageRepo.sendImageMessageBlock(imageMessage: ImageMessage) = runCatching {
    withContext(Dispatchers.Default) {
        AppLogger.log(TAG, "Parse message to message entity class")

        //convert class
        val entity = imageMessage.toMessageEntity()
        AppLogger.log(TAG, "Message entity class->\n$entity")

        entity.id = insertToDB(entity)
        // A null id stops the block before the unsent queue or room update can use it.
        if (entity.id == null)
            throw FailInsertMessageExcpetion("Message id is null")

        // Broadcast rooms need extra handling for the inserted message
        if (imageMessage.roomModel.roomType == RoomType.BROADCAST)
            handleBroadCastMessage(entity)

        AppLogger.log(TAG, "Add new unsent Message ${entity.id} ")
        unSentRepo.addNewMessage(
            UnSentEntity(
                message_id = entity.id!!
            )
        )
        AppLogger.log(TAG, "Update Last message id for room ${entity.roomId} ${entity.id} ")
        roomDAO.updateLastMessage(entity.id?: 0, entity.createdDate, entity.roomId)
    }
}
