package sa.t2.ibraq.data.repo

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

internal suspend fun MessageRepo.handleMessageReceivedBlock(messageEntity: MessageEntity, isHistory: Boolean): Any {

    if (!isMessagesExist(messageEntity.eventId)){
        AppLogger.log(TAG,"Message Already Exist")
        return Unit
    }

    if (MessageListActivity.roomId == messageEntity.roomId) {
        MessageListActivity.notifyNewMessage.postValue(messageEntity.eventId)
    }
    AppLogger.log(TAG,"Message Not Exist")

    /**insert message**/
    val dbId = insertMessage(messageEntity)
    messageEntity.id = dbId
    AppLogger.log(TAG,"Message Inserted")

    /**increment chat unread counter for non history messages that are not chat info or delivery **/
    if (messageEntity.type != MessageType.MESSAGE_CHAT_INFO &&
            messageEntity.type != MessageType.MESSAGE_DELIVERY && !isHistory){
        incrementCounter(messageId = dbId,createdDate = messageEntity.createdDate, messageEntity.roomId)
        AppLogger.log(TAG, "Increment Chat unread counter")

    }
    val chatInfo = roomDAO.getChatInfoViewwithoutLiveData(messageEntity.roomId)

    try {
        if (isHistory && chatInfo?.lastMessageId == 0L){
            roomDAO.updateLastMessage(dbId,messageEntity.createdDate,messageEntity.roomId)
        }
    }catch (e:Exception){}

    AppLogger.log(TAG,"Is history msg "+isHistory)

    if (isHistory)return dbId

    try {
        /**try to show notification**/
        AppLogger.log(TAG,"Trying to show Notification")

        /**not showing notification for chat info or delivery messages**/
        if (messageEntity.type == MessageType.MESSAGE_CHAT_INFO ||
                messageEntity.type == MessageType.MESSAGE_DELIVERY)return dbId


        AppLogger.log(TAG,"Check if Room is Muted")

        /**not showing notification if room is muted**/
        val muteDate = chatInfo!!.lastMuteDate?:return dbId
        val lastMuteDate =  muteDate.getDate()
        val now = Date()
        if (!lastMuteDate.before(now)){
            AppLogger.log(TAG,"Chat is Muted")
            return dbId
        }

        AppLogger.log(TAG,"Chat not muted")

        withContext(Dispatchers.Default){

            AppLogger.log(TAG,"Showing Notification")

            insertNotification(messageEntity)
        }
    }catch (e:Exception){
        AppLogger.log(TAG,"Exception "+e.message)
        return dbId
    }

    try {
        /**if all condition is not triggered so show notification**/
        try {
            AppLogger.log(TAG,"Call Notificaiton center")
            NotificationUtil.showNotification(messageEntity.eventId)
        }catch (e:Exception){
            AppLogger.log(TAG,"Exception cannot show notification "+e.message)
        }
    }catch (e:Exception){
        AppLogger.log(TAG,"Exception "+e.message)
    }

    return dbId
}
