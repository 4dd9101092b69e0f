/*
 * Handles a tap on the accept button of an incoming call: logs a call_accept analytics event
 * tagged with audio or video type and incoming source, hides the incoming-call button row, marks
 * the activity's call as accepted and then asks it to accept.
 */
package sa.t2.ibraq.ui.voip

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import sa.t2.ibraq.R
import sa.t2.ibraq.dsl.bundleEvent
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.hide

class AcceptCallClickListener(
    private val activity: VOIPCallActivity,
    private val callId: String
) : View.OnClickListener {

    override fun onClick(view: View?) {
        AppLogger.log(activity.TAG, "User click btn Accept")
        AppLogger.log(activity.TAG, "Send Event to Firebase")
        activity.sendEventFB {
            log("call_accept", bundleEvent {
                // Video only when the manager exists, has an active call and that call reports
                // video; a missing manager or call counts as audio.
                val callType =
                    if (activity.mCallsManager?.activeCall?.isVideo == true) FirebaseAnalytic.CALL_TYPE.CALL_VIDEO else FirebaseAnalytic.CALL_TYPE.CALL_AUDIO
                putString("call_type", callType.name)
                putString(
                    "call_source", FirebaseAnalytic.CALL_SOURCE.INCOMING
                        .name
                )
            })
        }

        val callBtnMenu: ConstraintLayout =
            activity.findViewById(R.id.incoming_call_menu_buttons_layout_container)
        callBtnMenu.hide()

        activity.isCallAccepted = true
        activity.acceptCall()
        AppLogger.log(activity.TAG, "Remove Notification for call:$callId")
    }
}
