/*
 * Reacts when the ringback sound becomes ready to play, using call state shared on CallsManager.
 * If there is an active call, it requests audio focus and sets speakerphone routing. The play and
 * completion events do nothing.
 */
package sa.t2.ibraq.ibraqEngine

import org.matrix.androidsdk.call.CallSoundsManager
import org.matrix.androidsdk.call.HeadsetConnectionReceiver
import sa.t2.ibraq.helper.AppLogger

class RingBackSoundListener : CallSoundsManager.OnMediaListener {
    override fun onMediaPlay() {}

    override fun onMediaReadyToPlay() {
        if (CallsManager.mActiveCall != null) {
            AppLogger.log(CallsManager.TAG, "startRingBackSound():  Active call not null")
            CallsManager.requestAudioFocus()
            // The second argument is true only for a video call while no headset is plugged in.
            CallsManager.mCallSoundsManager!!.setSpeakerphoneOn(
                true,
                CallsManager.mActiveCall!!.isVideo && !HeadsetConnectionReceiver.isHeadsetPlugged(
                    CallsManager.mContext
                )
            )
        } else {
            AppLogger.log(CallsManager.TAG, "startRingBackSound():  Active call  null")
        }
    }

    override fun onMediaCompleted() {}
}
