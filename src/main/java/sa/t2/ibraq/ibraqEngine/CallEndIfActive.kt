/*
 * Ends the current call through CallsManager when one is active; otherwise running it does
 * nothing.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.ibraqEngine.CallsManager.endCall
import sa.t2.ibraq.ibraqEngine.CallsManager.mActiveCall

object CallEndIfActive : Runnable {
    override fun run() {
        if (mActiveCall == null) {
            return
        }

        endCall(false)
    }
}
