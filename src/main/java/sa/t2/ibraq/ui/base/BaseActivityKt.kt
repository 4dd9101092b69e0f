/*
 * Starts an outgoing VoIP call from any Context. When no call is active it asks VOIPManager to set
 * one up; on success it logs an analytics event and opens VOIPCallActivity with the call and room
 * details as extras. A failed setup or an already active call only shows a toast.
 */
@file:JvmName("BaseActivityKt")

package sa.t2.ibraq.ui.base

import android.content.Context
import android.content.Intent
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.dsl.bundleEvent
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.CallFail
import sa.t2.ibraq.helper.CallSuccess
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION.CALL_HISTORY
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION.CALL_INFO
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION.CHAT_LIST
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION.CONTACT_LIST
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION.MISSED_CALL_NOTIFICATION
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_LOCATION.REQUEST_CALL
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_SOURCE.OUTGOING
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_TYPE.CALL_AUDIO
import sa.t2.ibraq.helper.FirebaseAnalytic.CALL_TYPE.CALL_VIDEO
import sa.t2.ibraq.helper.VOIPManager
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ui.voip.VOIPCallActivity

fun Context.createCall(
    roomId: String,
    isVideo: Boolean,
    roomAvatar: String,
    roomName: String,
    callLocation: CALL_LOCATION,
    isFromOutsideActivity: Boolean = false
) {
    // Only one call is allowed at a time; if CallsManager already holds an active call, nothing is
    // started.
    if (CallsManager.activeCall == null) {

        VOIPManager.startIpCall(roomId, isVideo, callLocation) { voipCallInfo ->
            when (voipCallInfo) {
                is CallSuccess -> {

                    this@createCall.sendEventFB {
                        log("call_inprogress", bundleEvent {
                            putString("call_type", if (isVideo) CALL_VIDEO.name else CALL_AUDIO.name)
                            putString("call_location", callLocation.name)
                            putString("call_source", OUTGOING.name)
                        })
                    }

                    val intent = Intent(this@createCall, VOIPCallActivity::class.java)
                    intent.putExtra("CallViewActivity.EXTRA_CALL_ID", voipCallInfo.callId)
                    // The user id comes through two safe calls, so this extra can be null when
                    // there is no matrix manager or no session.
                    intent.putExtra(
                        "CallViewActivity.EXTRA_MATRIX_ID",
                        AppController.instance.matrixManager?.session?.myUserId
                    )

                    intent.putExtra("CallViewActivity.EXTRA_CALL_AVATAR", roomAvatar)

                    intent.putExtra("CallViewActivity.EXTRA_CALL_NAME", roomName)

                    // True when callLocation is one of these six locations; for example
                    // CONTACT_LIST gives true, while any other CALL_LOCATION value gives false.
                    intent.putExtra(
                        "CallViewActivity.IS_FROM_CHAT_LIST",
                        arrayOf(
                            CHAT_LIST,
                            CONTACT_LIST,
                            MISSED_CALL_NOTIFICATION,
                            CALL_HISTORY,
                            REQUEST_CALL,
                            CALL_INFO
                        ).contains(callLocation)
                    )
                    intent.putExtra("CallViewActivity.EXTRA_CHAT_ID", roomId)

                    // Unless isFromOutsideActivity is true, SINGLE_TOP with CLEAR_TOP reuses an
                    // existing VOIPCallActivity instead of stacking a second copy and clears any
                    // activities above it, while NEW_TASK lets the launch run in a new or existing
                    // task.
                    if (!isFromOutsideActivity)
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    startActivity(intent)
                }
                is CallFail -> {
                    toastAlert(R.string.cannot_start_call)
                }
            }

        }
    } else {
        toastAlert(getString(R.string.multiple_call_not_allwoed))
    }
}
