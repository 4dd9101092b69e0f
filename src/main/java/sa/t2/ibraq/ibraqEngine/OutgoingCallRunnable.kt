/*
 * Makes the given outgoing call CallsManager's active call, clearing the previous state and stop
 * flag, attaches the shared listener and starts the ring-back sound.
 */
package sa.t2.ibraq.ibraqEngine

import org.matrix.androidsdk.call.IMXCall

import sa.t2.ibraq.helper.AppLogger

class OutgoingCallRunnable(private val call: IMXCall) : Runnable {
    override fun run() {
        CallsManager.mPrevCallState = null
        CallsManager.mIsStoppedByUser = false

        CallsManager.mActiveCall = call
        CallsManager.mActiveCall!!.addListener(CallsManager.mCallListener)

        AppLogger.log(CallsManager.TAG, "onOutgoingCall(): startRingBackSound")
        CallsManager.startRingBackSound()
    }
}
