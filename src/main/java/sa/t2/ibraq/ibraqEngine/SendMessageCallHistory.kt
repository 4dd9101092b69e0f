/*
 * Records the call held in CallsManager.callMessage. It sends the call as a call message to the
 * room, then stores it as a call history entry. Finally it clears callMessage.
 */
package sa.t2.ibraq.ibraqEngine

import kotlinx.coroutines.CoroutineScope
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toJson

internal suspend fun sendMessageCallHistory(scope: CoroutineScope, roomId: String) {
    // The duration event is sent only when the call status is ANSWER.
    if (CallsManager.callMessage?.callStatus != CallStatus.NONE)
        if (CallsManager.callMessage?.callStatus == CallStatus.ANSWER)
            scope.sendEventFB(CallDurationLogger)
    CallsManager.messageRepo?.handleSendMessage(
        messageType = MessageType.CALL_MESSAGE,
        roomId = roomId.ifEmpty { CallsManager.chatId },
        body = CallsManager.callMessage.toJson(),
        createdBy = PreferencesHelper.userID,
        result = CallHistoryResultHandler
    )
    val callHistoryModel = CallsManager.callMessage?.toEntity(
        roomId.ifEmpty { CallsManager.chatId },
        CallsManager.lastCallIsVideo
    )
    AppLogger.log(
        CallsManager.TAG,
        "Add to call History $callHistoryModel"
    )
    CallsManager.callHistoryRepo?.addNewHistory(callHistoryModel)
    CallsManager.callMessage = null
}
