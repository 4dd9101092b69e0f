/*
 * Handles a tap on the reject button of an incoming call: logs a call_decline analytics event with
 * audio or video type and incoming source, hides the incoming-call button row, then has the calls
 * manager reject the call.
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

class RejectCallClickListener(private val activity: VOIPCallActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        AppLogger.log(activity.TAG, "User click btn Reject")
        AppLogger.log(activity.TAG, "Send Event to Firebase")
        activity.sendEventFB {
            log("call_decline", bundleEvent {
                putString(
                    "call_type",
                    (if (activity.mCallsManager?.activeCall?.isVideo == true) FirebaseAnalytic.CALL_TYPE.CALL_VIDEO else FirebaseAnalytic.CALL_TYPE.CALL_AUDIO).name
                )
                putString("call_source", FirebaseAnalytic.CALL_SOURCE.INCOMING.name)
            })
        }

        val callBtnMenu: ConstraintLayout =
            activity.findViewById(R.id.incoming_call_menu_buttons_layout_container)
        callBtnMenu.hide()
        // Unlike the type lookup above, this assumes the manager is set; the event is logged and
        // the buttons hidden before this call.
        activity.mCallsManager!!.rejectCall()
    }
}
