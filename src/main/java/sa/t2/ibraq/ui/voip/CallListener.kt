/*
 * Passes events of the activity's call to the activity: state changes update the connected flag
 * and sub-views, a created call view is handed over for insertion, readiness starts the outgoing
 * or incoming call, and preview size changes store the source video dimensions. Only state
 * handling is moved to the UI thread.
 */
package sa.t2.ibraq.ui.voip

import android.view.View
import org.matrix.androidsdk.call.MXCallListener
import sa.t2.ibraq.helper.AppLogger

class CallListener(private val activity: VOIPCallActivity) : MXCallListener() {
    override fun onStateDidChange(state: String) {
        AppLogger.log(activity.TAG, "onStateDidChange()")
        activity.runOnUiThread {
            AppLogger.log(activity.TAG, "onStateDidChange(): new state=$state")
            // Connecting clears the flag and connected sets it, so the flag tells whether the
            // latest attempt reached the connected state.
            if ("IMXCall.CALL_STATE_CONNECTING" == state) {
                activity.hasBeenConnectedBeforeEnd = false
            }

            if ("IMXCall.CALL_STATE_CONNECTED" == state) {
                activity.hasBeenConnectedBeforeEnd = true
            }
            activity.manageSubViews()
            // The local preview is repositioned only for a connected video call.
            if (activity.mCall?.isVideo == true && activity.mCall!!.callState == "IMXCall.CALL_STATE_CONNECTED") {
                activity.mCall!!
                    .updateLocalVideoRendererPosition(activity.mLocalVideoLayoutConfig)
            }
        }
    }

    override fun onCallViewCreated(callView: View) {
        AppLogger.log(activity.TAG, "onCallViewCreated()")
        activity.mCallView = callView
        activity.insertCallView()
    }

    override fun onReady() {
        AppLogger.log(activity.TAG, "onReady()")
        activity.computeVideoUiLayout()
        // Needs mCall set; the layout is computed first so placeCall or launchIncomingCall
        // receives the current local video layout config.
        if (!activity.mCall!!.isIncoming) {
            AppLogger.log(activity.TAG, "onReady(): placeCall()")
            activity.mCall!!.placeCall(activity.mLocalVideoLayoutConfig)
        } else {
            AppLogger.log(activity.TAG, "onReady(): launchIncomingCall()")
            activity.mCall!!
                .launchIncomingCall(activity.mLocalVideoLayoutConfig)
        }
    }

    override fun onPreviewSizeChanged(width: Int, height: Int) {
        AppLogger.log(activity.TAG, "onPreviewSizeChanged()")
        activity.mSourceVideoWidth = width
        activity.mSourceVideoHeight = height

        // Dimensions are always stored, but layout is recomputed only for a connected video call.
        if (activity.mCall?.isVideo == true && activity.mCall!!.callState == "IMXCall.CALL_STATE_CONNECTED") {
            activity.computeVideoUiLayout()
            activity.mCall!!
                .updateLocalVideoRendererPosition(activity.mLocalVideoLayoutConfig)
        }
    }
}
