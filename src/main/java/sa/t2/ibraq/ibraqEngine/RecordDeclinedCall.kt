/*
 * Marks the pending call message as DECLINE and sends it to call history, but only if it exists
 * and is unsent. isSend is set before sending, so repeat calls skip it.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.CallsManager.TAG
import sa.t2.ibraq.ibraqEngine.CallsManager.callMessage
import sa.t2.ibraq.ibraqEngine.CallsManager.sendMessageCallHistory

internal suspend fun recordDeclinedCall() {
    if (callMessage != null && callMessage?.isSend == false
    ) {
        callMessage?.callStatus = CallStatus.DECLINE
        callMessage?.isSend = true
        AppLogger.log(TAG, "onStateDidChange(): Add Call History")
        sendMessageCallHistory()
    }
}
