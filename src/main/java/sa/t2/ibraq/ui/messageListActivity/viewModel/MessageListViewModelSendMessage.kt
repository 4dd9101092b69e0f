/*
 * Sends a message in the current room on viewModelScope. It flags the list as interacted with,
 * hands the message to messageRep.handleSendMessage, and posts only FailInsertMessage results to
 * failInsertMessage.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.result.FailInsertMessage
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

fun MessageListViewModel.sendMessageCoroutine(body: String, messageType: MessageType, originMsgId: String?) {

    viewModelScope.launch {
        isInteractionWithMessageList = true
        AppLogger.log(TAG,"Send Message with body $body")

        // A null originMsgId is sent as an empty string, and isBroadCast is true only for
        // BROADCAST rooms.
        messageRep.handleSendMessage(
            messageType = messageType
            , roomId = roomId
            , body = body
            , createdBy = PreferencesHelper.userID
            , originMessageId = originMsgId.orEmpty()
            , isBroadCast = roomChatInfo.type == RoomType.BROADCAST)
        {
            if (it is FailInsertMessage)
                failInsertMessage.postValue(it)
        }
    }

}
