/*
 * Ends the active call with a false flag when the call-end event arrives, and does nothing once no
 * call is active.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.CallsManager.TAG
import sa.t2.ibraq.ibraqEngine.CallsManager.endCall
import sa.t2.ibraq.ibraqEngine.CallsManager.mActiveCall

internal object EndCallRunnable : Runnable {
    override fun run() {
        if (mActiveCall == null) {
            AppLogger.log(TAG, "onCallEnd(): no more active calls")
            return
        }

        endCall(false)
    }

}
