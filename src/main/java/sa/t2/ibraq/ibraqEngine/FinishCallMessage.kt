package sa.t2.ibraq.ibraqEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.CallsManager.callMessage
import sa.t2.ibraq.ibraqEngine.CallsManager.mActiveCall
import sa.t2.ibraq.ibraqEngine.CallsManager.sendMessageCallHistory

// Closes the pending call message and sends it to the call history, unless a call is still active or it was already sent.
internal suspend fun CoroutineScope.finishCallMessage() {
    if (mActiveCall != null) return
    if (callMessage == null) return
    if (callMessage?.isSend == true) return

    // A call that never left NONE is recorded as cancelled.
    if (callMessage?.callStatus == CallStatus.NONE) {
        callMessage?.callStatus = CallStatus.CANCEL
    }
    callMessage?.endDate = systemSeconedTime()
    // Marked sent before the one-second delay, so a second caller during the wait returns at the
    // isSend check instead of sending twice.
    callMessage?.isSend = true
    delay(1000)
    sendMessageCallHistory()
}
