/*
 * Handles an incoming call as a Runnable. It hangs the call up if the phone's cellular line is
 * off-hook or ringing, or if CallsManager already holds an active call. Otherwise it claims the
 * call, then on an IO coroutine records a CallMessage, loads the room and logs an analytics event.
 * Back on the main thread it resets CallsManager's call state, stores the room details, opens
 * VOIPCallActivity, starts ringing and attaches the shared call listener. The CallsManager fields
 * set here are the ones later incoming calls are checked against.
 */
package sa.t2.ibraq.ibraqEngine

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.call.IMXCall

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.model.CallMessage
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.dsl.bundleEvent
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ui.voip.VOIPCallActivity

/**
 * Expects a non-null call, since run dereferences aCall with !! before any check.
 */
class IncomingCallRunnable(private val aCall: IMXCall?) : Runnable {
    override fun run() {
        val context = AppController.instance
        AppLogger.log(CallsManager.TAG, "onIncomingCall(): check Telephony call status")

        // Set before the rejection checks, so even a rejected call updates the flag
        // CallDurationLogger reads for the call type.
        CallsManager.lastCallIsVideo = aCall!!.isVideo
        // reject the incoming call if a GSM call is in progress
        var currentCallState = 0
        val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            currentCallState = telephonyManager.callState
        }
        AppLogger.log(CallsManager.TAG, "onIncomingCall(): currentCallState(GSM) = $currentCallState")

        // The cellular check runs before the active-call check, so a call refused for both reasons
        // logs only the cellular reason.
        if (currentCallState == TelephonyManager.CALL_STATE_OFFHOOK || currentCallState == TelephonyManager.CALL_STATE_RINGING) {
            AppLogger.log(CallsManager.TAG, "onIncomingCall(): rejected because GSM Call is in progress")
            aCall?.hangup(null)
        } else if (CallsManager.mActiveCall != null) {
            AppLogger.log(
                CallsManager.TAG,
                "onIncomingCall(): rejected because " + CallsManager.mActiveCall + " is in progress"
            )
            aCall?.hangup(null)
        } else {
            // Claim the active call at once so a second incoming call is rejected by the check above.
            CallsManager.mActiveCall = aCall
            // Everything below runs asynchronously, so run returns before the call screen opens.
            CoroutineScope(Dispatchers.IO).launch {

                // Replaces any earlier callMessage and takes the start time here, before the room
                // lookup; CallDurationLogger later subtracts it from endDate.
                CallsManager.callMessage = CallMessage(
                    systemSeconedTime(),
                    callType = CallType.INCOMING
                )

                // Started and awaited at once, so the lookup runs in sequence; the result is null
                // when roomRepo is null.
                val roomChatView = async {
                    aCall?.let {
                        AppLogger.log(CallsManager.TAG, "onStateDidChange(): Get room name and avatar")
                        CallsManager.roomRepo?.getRoom(it.room.roomId)
                    }
                }
                val roomChatViewResult = roomChatView.await()

                aCall?.let {
                    // Only a call flagged as incoming produces the incoming_call event; call_type
                    // is video only when isVideo is true.
                    if (it.isIncoming) {

                        AppLogger.log(CallsManager.TAG, "Send Event to Firebase")
                        sendEventFB {
                            log("incoming_call", bundleEvent {
                                putString(
                                    "call_type",
                                    if (aCall?.isVideo == true) FirebaseAnalytic.CALL_TYPE.CALL_VIDEO.name else FirebaseAnalytic.CALL_TYPE.CALL_AUDIO.name
                                )
                            })
                        }

                    }

                }
                // The CallsManager updates and the activity start happen on the main thread.
                withContext(Dispatchers.Main) {
                    // no active call
                    CallsManager.mPrevCallState = null
                    CallsManager.mIsStoppedByUser = false

                    // Assigned again after the coroutine's suspensions; the earlier assignment
                    // only reserved the slot.
                    CallsManager.mActiveCall = aCall
                    // The room of the ringing call, where its log goes, as the call screen sets it
                    // from the extras below; ended from its notification, the call has no screen
                    CallsManager.chatId = aCall?.room?.roomId ?: ""
                    // Missing room data becomes empty strings, so these fields and the extras
                    // below are never null.
                    CallsManager.roomName = roomChatViewResult?.name ?: ""
                    CallsManager.roomAvatar = roomChatViewResult?.userAvatar ?: ""

                    val intent = Intent(context, VOIPCallActivity::class.java).apply {
                        // NEW_TASK lets startActivity work from a context that is not an Activity.
                        // SINGLE_TOP together with CLEAR_TOP brings an existing VOIPCallActivity
                        // forward instead of stacking another one.
                        flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

                        putExtra(
                            "CallViewActivity.EXTRA_MATRIX_ID",
                            CallsManager.mActiveCall!!.session.myUserId
                        )
                        putExtra("CallViewActivity.EXTRA_CALL_ID", CallsManager.mActiveCall!!.callId)
                        putExtra(
                            "CallViewActivity.EXTRA_CALL_NAME",
                            roomChatViewResult?.name ?: ""
                        )
                        putExtra("CallViewActivity.IS_FROM_CHAT_LIST", false)
                        putExtra(
                            "CallViewActivity.EXTRA_CHAT_ID",
                            aCall?.room?.roomId ?: ""
                        )
                        putExtra(
                            "CallViewActivity.EXTRA_CALL_AVATAR",
                            roomChatViewResult?.userAvatar ?: ""
                        )
                    }

                    // Any exception from launching, ringing or attaching the listener is only
                    // logged, and the steps after the failing one are skipped.
                    try {

                        AppLogger.log(CallsManager.TAG, "Launch VOIPCallActivity")
                        context?.startActivity(intent)

                        AppLogger.log(CallsManager.TAG, "onIncomingCall(): Start Ringing")
                        CallsManager.startRinging("onIncomingCall()")

                        // The listener is attached last, after the screen is launched and ringing
                        // has started.
                        CallsManager.mActiveCall!!.addListener(CallsManager.mCallListener)
                    } catch (e: Exception) {
                        AppLogger.logException(e)
                    }
                }
            }
        }
    }
}
