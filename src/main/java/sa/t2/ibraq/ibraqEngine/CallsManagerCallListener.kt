/*
 * Reacts to Matrix call events for the single call that CallsManager tracks in shared state. State
 * changes are handled on the UI handler. There, each state leads to ringing, ringback, stopping
 * sounds, missed-call bookkeeping or ending the call. Per-state work such as room updates,
 * declined-call records and call setup runs in fresh coroutines. Error, answered-elsewhere and end
 * events are posted as runnables to the same handler. mPrevCallState is updated after each handled
 * change so that the ended branch can tell from which state the call finished.
 */
package sa.t2.ibraq.ibraqEngine

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.matrix.androidsdk.call.IMXCall
import org.matrix.androidsdk.call.MXCallListener
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.CallsManager.TAG
import sa.t2.ibraq.ibraqEngine.CallsManager.callMessage
import sa.t2.ibraq.ibraqEngine.CallsManager.endCall
import sa.t2.ibraq.ibraqEngine.CallsManager.lastCallIsVideo
import sa.t2.ibraq.ibraqEngine.CallsManager.mActiveCall
import sa.t2.ibraq.ibraqEngine.CallsManager.mCallSoundsManager
import sa.t2.ibraq.ibraqEngine.CallsManager.mContext
import sa.t2.ibraq.ibraqEngine.CallsManager.mIsStoppedByUser
import sa.t2.ibraq.ibraqEngine.CallsManager.mPrevCallState
import sa.t2.ibraq.ibraqEngine.CallsManager.mUiHandler
import sa.t2.ibraq.ibraqEngine.CallsManager.roomName
import sa.t2.ibraq.ibraqEngine.CallsManager.showToast
import sa.t2.ibraq.ibraqEngine.CallsManager.startRingBackSound
import sa.t2.ibraq.ibraqEngine.CallsManager.startRinging
import sa.t2.ibraq.ibraqEngine.service.CallService

class CallsManagerCallListener : MXCallListener() {


    override fun onStateDidChange(state: String) {

        AppLogger.log(CallsManager.TAG, "onStateDidChange()")

        // The state is examined later on the UI handler, not on the calling thread; each posted
        // block keeps the state value it was given.
        mUiHandler.post {

            // With no active call, only an incoming callMessage leads to work, and the early
            // return leaves mPrevCallState unchanged for this event.
            if (mActiveCall == null) {

                AppLogger.log(TAG, "onStateDidChange(): No active Call")

                AppLogger.log(TAG, "onStateDidChange(): Check Call is Incoming")

                if (callMessage?.callType == CallType.INCOMING) {
                    CoroutineScope(Dispatchers.IO).launch {
                        onStateDidChangeIncoming()
                    }
                }
                return@post
            }

            // States not listed below are not acted on, but they still become the previous state
            // at the end.
            when (state) {

                IMXCall.CALL_STATE_CREATED -> {

                    AppLogger.log(TAG, "onStateDidChange(): CALL_STATE_CREATED")

                    AppLogger.log(TAG, "onStateDidChange(): Check Call is Incoming")

                    // Only incoming calls are handled here; a created outgoing call gets no
                    // handling in this branch.
                    if (mActiveCall!!.isIncoming) {

                        CoroutineScope(Dispatchers.IO).launch {
                            onStateDidChangeCreated()
                        }

                        lastCallIsVideo = mActiveCall!!.isVideo

                        // The service receives the room and call identifiers; the assertion throws
                        // if mContext has not been set.
                        CallService.onIncomingCall(
                            mContext!!,
                            mActiveCall!!.isVideo,
                            roomName,
                            mActiveCall!!.room.roomId,
                            mActiveCall!!.session.myUserId,
                            mActiveCall!!.callId
                        )

                        AppLogger.log(
                            TAG,
                            "onStateDidChange(): Start Ringing"
                        )
                        startRinging(state)
                    }
                }

                IMXCall.CALL_STATE_ENDED -> {
                    AppLogger.log(TAG, "CALL_STATE_ENDED")
                    // Example: an outgoing call that went RINGING then ENDED counts as missed,
                    // while an incoming call that ended after ringing does not, because of the
                    // isIncoming check.
                    val bMissedCall = TextUtils.equals(
                        IMXCall.CALL_STATE_RINGING,
                        mPrevCallState
                    ) && !mActiveCall!!.isIncoming

                    // Ending straight after INVITE_SENT means the invite was withdrawn before
                    // ringing; this test does not look at the call's direction.
                    val bCanceledByCaller =
                        TextUtils.equals(IMXCall.CALL_STATE_INVITE_SENT, mPrevCallState)

                    if (bMissedCall || bCanceledByCaller) {

                        AppLogger.log(TAG, "End Call")

                        // When the user stopped the call, the status change and toast are skipped,
                        // but endCall(true) still runs.
                        if (!mIsStoppedByUser) {

                            //Save Call Missed Call

                            when (callMessage?.callStatus) {

                                CallStatus.ANSWER -> {
                                    callMessage?.endDate = systemSeconedTime()
                                }

                                CallStatus.DECLINE -> {

                                }
                                else -> {
                                    callMessage?.callStatus = CallStatus.NOT_RESPONSE
                                }
                            }

                            AppLogger.log(TAG, "The remote side failed to pick up.")
                            showToast(
                                mContext!!.getString(
                                    R.string.call_error_user_not_responding
                                )
                            )
                        }

                        endCall(true)
                    } else {
                        // Every other ending, such as one from a connected call, goes through
                        // endCall(false).
                        endCall(false)
                    }

                }

                IMXCall.CALL_STATE_RINGING -> {

                    // Ringback plays only on the calling side; the incoming side started ringing
                    // in the created branch.
                    if (!mActiveCall!!.isIncoming) {
                        AppLogger.log(TAG, "CALL_STATE_RINGING")
                        AppLogger.log(TAG, "onStateDidChange(): startRingBackSound")
                        startRingBackSound()
                    }
                }

                IMXCall.CALL_STATE_WAIT_LOCAL_MEDIA, IMXCall.CALL_STATE_WAIT_CREATE_OFFER, IMXCall.CALL_STATE_CREATE_ANSWER, IMXCall.CALL_STATE_CONNECTING, IMXCall.CALL_STATE_CREATING_CALL_VIEW -> {


                    AppLogger.log(
                        TAG,
                        "onStateDidChange(): CALL_STATE_CREATING_CALL_VIEW,CALL_STATE_CONNECTING,CALL_STATE_CREATE_ANSWER,CALL_STATE_WAIT_LOCAL_MEDIA,CALL_STATE_WAIT_CREATE_OFFER"
                    )


                    AppLogger.log(TAG, "onStateDidChange(): Check Call is Incoming")


                    // Once media or connection setup begins, incoming ringing stops; the sounds
                    // manager must already exist, or the assertion throws.
                    if (mActiveCall!!.isIncoming) {

                        AppLogger.log(TAG, "onStateDidChange(): Stop Sound")
                        mCallSoundsManager!!.stopSounds()
                    }

                }

                IMXCall.CALL_STATE_CONNECTED -> {

                    AppLogger.log(TAG, "onStateDidChange(): CALL_STATE_CONNECTED")


                    // Call setup runs on the main dispatcher and is given this new coroutine's
                    // scope.
                    CoroutineScope(Dispatchers.Main).launch {
                        onStateDidChangeConnected()
                    }
                }
            }


            mPrevCallState = state

        }

    }

    override fun onCallError(error: String) {

        AppLogger.log(TAG, "onCallError()")

        // The error text and this listener are wrapped in a runnable so that the handling happens
        // on the UI handler.
        mUiHandler.post(CallErrorRunnable(this, error))
    }

    override fun onCallAnsweredElsewhere() {

        AppLogger.log(TAG, "onCallAnsweredElsewhere()")

        mUiHandler.post(AnsweredElsewhereRunnable)
    }

    override fun onCallEnd(aReasonId: Int) {

        AppLogger.log(TAG, "onCallEnd()")

        // The call record is finished on an IO coroutine while the end runnable is posted to the
        // UI handler; nothing orders the two against each other.
        CoroutineScope(Dispatchers.IO).launch {
            onCallEndAction()
        }

        mUiHandler.post(EndCallRunnable)
    }

    // An incoming call that changes state once it is no longer active was declined
    private suspend fun onStateDidChangeIncoming() = recordDeclinedCall()

    private fun onStateDidChangeCreated() = CallsManager.updateRoomInfo()

    /**
     * The launching coroutine's scope is passed on to startCallSetup.
     */
    private suspend fun CoroutineScope.onStateDidChangeConnected() = CallsManager.startCallSetup(this)

    private suspend fun CoroutineScope.onCallEndAction() = finishCallMessage()

}
