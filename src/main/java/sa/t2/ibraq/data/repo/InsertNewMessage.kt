package sa.t2.ibraq.data.repo

import kotlin.jvm.internal.Ref
import sa.t2.ibraq.data.result.FailInsertMessageExcpetion
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

internal suspend fun MessageRepo.insertNewMessage(messageEntity: Ref.ObjectRef<MessageEntity>, isBroadCast: Boolean) {
    /** insert message in db also we will get db generated id fron insert **/
    AppLogger.log(TAG,"Insert to db "+messageEntity.element)


    messageEntity.element!!.id = insertToDB(messageEntity.element!!)
    AppLogger.log(TAG,"Success insert new message "+messageEntity.element!!.body+" with dbId:"+messageEntity.element!!.id)
    if (messageEntity.element!!.id == null)throw FailInsertMessageExcpetion("Message id is null")

    /**Broadcast messages are handled separately, others go to the internal unsent queue **/
    if (isBroadCast) {
        handleBroadCastMessage(messageEntity.element!!)

    } else {
        /**check if message is call message don't share internal queue with another message type **/
        if (messageEntity.element!!.type != MessageType.CALL_MESSAGE){
            unSentRepo.addNewMessage(UnSentEntity(messageEntity.element!!.id!!))
        }
    }
    if (messageEntity.element!!.type != MessageType.MESSAGE_DELIVERY) {
        roomDAO.updateLastMessage(messageEntity.element?.id ?: 0, messageEntity.element!!.createdDate, messageEntity.element!!.roomId)
    }
}
