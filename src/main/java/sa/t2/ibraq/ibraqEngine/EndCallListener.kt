/*
 * Ties the end-of-call sound to tearing down the call. When the sound is ready to play, it closes
 * the call screen: a VOIPCallActivity gets endCall, and any other activity is finished. It then
 * clears mCallActivity. When the sound completes, it releases the given call in CallsManager.
 */
package sa.t2.ibraq.ibraqEngine

import org.matrix.androidsdk.call.CallSoundsManager
import org.matrix.androidsdk.call.IMXCall
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.CallsManager.mCallActivity
import sa.t2.ibraq.ui.voip.VOIPCallActivity

internal class EndCallListener(private val call: IMXCall) : CallSoundsManager.OnMediaListener {

    override fun onMediaReadyToPlay() {
        AppLogger.log(CallsManager.TAG, "endCall(): onMediaReadyToPlay")
        if (mCallActivity != null) {
            if (mCallActivity is VOIPCallActivity) {
                AppLogger.log(CallsManager.TAG, "endCall(): endCall")
                (mCallActivity as VOIPCallActivity).endCall()
            } else {
                AppLogger.log(CallsManager.TAG, "endCall(): VOIPCallActivity Finish")
                mCallActivity?.finish()
            }
            // Clearing it means a later ready event finds no screen and does nothing.
            mCallActivity = null
        }
    }

    override fun onMediaPlay() {

    }

    override fun onMediaCompleted() {
        AppLogger.log(CallsManager.TAG, "endCall(): onMediaCompleted")
        CallsManager.releaseCall(call)
    }
}
