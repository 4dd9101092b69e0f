package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils

class EndCallBroadCast : BroadcastReceiver() {
    companion object {
        val END_CALL_PENDING_INTENT = "END_CALL_IBRAQ"
   }
    /**
     * Hangs up first (a ringing incoming call is declined, as from the call screen), then clears
     * every VOIP notification. A null context throws.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (CallsManager.activeCall?.isIncoming == true && CallsManager.callMessage?.callStatus != CallStatus.ANSWER)
            CallsManager.rejectCall()
        else
            CallsManager.onHangUp(null)
        VOIPNotificationUtils.cancelAllNotifications(context!!)
    }
}
