/*
 * Handles an error reported for the active call. Each known IMXCall error name picks its own log
 * reason and toast text, and any other error shows the raw string. In every branch, a call already
 * answered keeps ANSWER and only gets an end time; any other call gets a failure status. The call
 * is then ended through CallsManager, and nothing happens when no call is active.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.dsl.bundleEvent
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.CallsManager.TAG
import sa.t2.ibraq.ibraqEngine.CallsManager.activeCall
import sa.t2.ibraq.ibraqEngine.CallsManager.callMessage
import sa.t2.ibraq.ibraqEngine.CallsManager.endCall
import sa.t2.ibraq.ibraqEngine.CallsManager.mActiveCall
import sa.t2.ibraq.ibraqEngine.CallsManager.mContext
import sa.t2.ibraq.ibraqEngine.CallsManager.showToast

/**
 * listener is used only as the receiver for systemSeconedTime and sendEventFB, and error is
 * matched against fixed IMXCall error names.
 */
internal class CallErrorRunnable(
    private val listener: Any,
    private val error: String,
) :
    Runnable {
    override fun run() {
        if (mActiveCall == null) {
            AppLogger.log(
                TAG,
                "onCallError() : no more active call"
            )
            return
        }
        if ("IMXCall.CALL_ERROR_USER_NOT_RESPONDING" == error) {
            // An unanswered call that gets no pickup is recorded as NOT_RESPONSE, and a
            // call_not_response analytics event is sent; an answered one is only stamped with
            // endDate.
            if (callMessage?.callStatus == CallStatus.ANSWER) {
                callMessage?.endDate = listener.systemSeconedTime()
            } else {
                callMessage?.callStatus = CallStatus.NOT_RESPONSE
                listener.sendEventFB {
                    log("call_not_response", bundleEvent {
                        // call_type is CALL_VIDEO only when the active call is video, and
                        // CALL_AUDIO when it is audio or activeCall is null.
                        val type = if (activeCall?.isVideo == true) {
                            FirebaseAnalytic.CALL_TYPE.CALL_VIDEO
                        } else {
                            FirebaseAnalytic.CALL_TYPE.CALL_AUDIO
                        }
                        putString("call_type", type.name)
                    })
                }
            }

            AppLogger.log(
                TAG, "onCallError() : Error Reason= "
                        + "The remote side failed to pick up."
            )

            showToast(mContext!!.getString(R.string.call_error_user_not_responding))


        } else if ("IMXCall.CALL_ERROR_ICE_FAILED" == error) {
            if (callMessage?.callStatus == CallStatus.ANSWER) {
                callMessage?.endDate = listener.systemSeconedTime()
            } else {
                callMessage?.callStatus = CallStatus.ERROR

            }

            AppLogger.log(
                TAG,
                "onCallError() : Error Reason= Media Connection Failed"
            )

            showToast(mContext!!.getString(R.string.call_error_ice_failed))
        } else if ("IMXCall.CALL_ERROR_CAMERA_INIT_FAILED" == error) {
            if (callMessage?.callStatus == CallStatus.ANSWER) {
                callMessage?.endDate = listener.systemSeconedTime()
            } else {
                callMessage?.callStatus = CallStatus.ERROR
            }

            AppLogger.log(
                TAG,
                "onCallError() : Error Reason= Cannot initialize the camera"
            )

            showToast(mContext!!.getString(R.string.call_error_camera_init_failed))
        } else {
            if (callMessage?.callStatus == CallStatus.ANSWER) {
                callMessage?.endDate = listener.systemSeconedTime()
            } else {
                callMessage?.callStatus = CallStatus.ERROR
            }
            AppLogger.log(TAG, "onCallError() : error=$error")
            showToast(error)
        }

        // The flag is true only for the not-responding error; every other error ends the call with
        // false.
        endCall("IMXCall.CALL_ERROR_USER_NOT_RESPONDING" == error)
    }


}
