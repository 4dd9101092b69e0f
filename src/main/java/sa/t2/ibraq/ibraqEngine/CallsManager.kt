package sa.t2.ibraq.ibraqEngine

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.call.CallSoundsManager
import org.matrix.androidsdk.call.IMXCall
import org.matrix.androidsdk.call.MXCallsManagerListener

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.CallMessage
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.data.repo.CallHistoryRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.service.CallService

/**
 * The one-to-one call in progress: hears the session's calls manager, keeps the active call, its
 * room and its call-log message, and drives the sounds, the call screen and the notifications
 * through the runnables and listeners of this package.
 */
object CallsManager {

    const val TAG = "CallsManager: "

    var mActiveCall: IMXCall? = null

    val activeCall: IMXCall?
        get() = mActiveCall

    // The call-log entry of the current call; sent once when the call is over
    var callMessage: CallMessage? = null

    var chatId: String = ""
    var roomName: String? = ""
    var roomAvatar: String = ""

    var lastCallIsVideo = false

    // A call back from the missed-call notification is about to start
    var futureCall = false

    var mContext: Context? = null
    val mUiHandler = Handler(Looper.getMainLooper())
    var mCallSoundsManager: CallSoundsManager? = null
    val mCallListener = CallsManagerCallListener()
    var mIsStoppedByUser = false
    var mPrevCallState: String? = null

    // The call screen while it is open
    var mCallActivity: Activity? = null

    val roomRepo: RoomRepo? by lazy { RoomRepo(NetworkService.makeIbraqService()) }
    val messageRepo: MessageRepo? by lazy { MessageRepo() }
    val callHistoryRepo: CallHistoryRepo? by lazy { CallHistoryRepo() }

    private val mCallsManagerListener = object : MXCallsManagerListener() {
        override fun onIncomingCall(call: IMXCall) {
            AppLogger.log(TAG, "onIncomingCall()")
            mUiHandler.post(IncomingCallRunnable(call))
        }

        override fun onOutgoingCall(call: IMXCall) {
            AppLogger.log(TAG, "onOutgoingCall()")
            // The call-log entry of an outgoing call starts when it is placed
            callMessage = CallMessage(systemSeconedTime(), callType = CallType.OUTGOING)
            mUiHandler.post(OutgoingCallRunnable(call))
        }

        override fun onCallHangUp(call: IMXCall) {
            AppLogger.log(TAG, "onCallHangUp()")
            // An incoming call that the other side ends before it is answered is a missed call
            if (call.isIncoming && !mIsStoppedByUser && callMessage?.callStatus != CallStatus.ANSWER) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    sendMissedCallOnHangUp(call)
                }
            }
        }
    }

    fun addSession(session: MXSession) {
        AppLogger.log(TAG, "addSession()")
        mContext = AppController.getInstance().applicationContext
        mCallSoundsManager = CallSoundsManager.getSharedInstance(mContext)
        session.mCallsManager.addListener(mCallsManagerListener)
    }

    fun showToast(toast: String) {
        mUiHandler.post(ShowToastRunnable(toast))
    }

    fun startRinging(from: String) {
        AppLogger.log(TAG, "startRinging() from $from")
        requestAudioFocus()
        mCallSoundsManager?.startSound(R.raw.ring, true, null)
    }

    fun startRingBackSound() {
        AppLogger.log(TAG, "startRingBackSound()")
        mCallSoundsManager?.startSound(R.raw.ring, true, RingBackSoundListener())
    }

    fun requestAudioFocus() {
        val audioManager = mContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        audioManager?.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    fun isSpeakerphoneOn(): Boolean = mCallSoundsManager?.isSpeakerphoneOn == true

    fun setCallSpeakerphoneOn(isSpeakerOn: Boolean) {
        mCallSoundsManager?.setSpeakerphoneOn(true, isSpeakerOn)
    }

    /**
     * The user ends the call (screen or notification): hangs it up; the state change that follows
     * ends it here.
     */
    fun onHangUp(reason: String?) {
        AppLogger.log(TAG, "onHangUp()")
        mIsStoppedByUser = true
        mActiveCall?.hangup(reason)
    }

    /**
     * The user declines an incoming call: the call stops being the active one before the hang-up,
     * so the state change that follows records it as declined (CallsManagerCallListener).
     */
    fun rejectCall() {
        AppLogger.log(TAG, "rejectCall()")
        val call = mActiveCall ?: return
        mIsStoppedByUser = true
        // Marked here too, as the end of the call may close the call-log entry before the state
        // change records it
        callMessage?.callStatus = CallStatus.DECLINE
        mCallSoundsManager?.stopSounds()
        mActiveCall = null
        mContext?.let { CallService.cancelNotificationMessage(it) }
        mCallActivity?.finish()
        mCallActivity = null
        call.hangup("user_declined")
    }

    /**
     * Plays the end sound; EndCallListener closes the call screen and then releases the call.
     */
    fun endCall(isUserNotResponding: Boolean) {
        AppLogger.log(TAG, "endCall(): isUserNotResponding=$isUserNotResponding")
        val call = mActiveCall ?: return
        mCallSoundsManager?.stopSounds()
        mCallSoundsManager?.startSound(R.raw.notification_incoming, false, EndCallListener(call))
    }

    fun releaseCall(call: IMXCall? = mActiveCall) {
        AppLogger.log(TAG, "releaseCall()")
        call?.removeListener(mCallListener)
        mCallSoundsManager?.stopSounds()
        mCallSoundsManager?.setSpeakerphoneOn(false, false)
        mActiveCall = null
        mPrevCallState = null
        // A call back from the missed-call notification is over: later invites ring again
        futureCall = false
        mContext?.let { CallService.cancelNotificationMessage(it) }
        CoroutineScope(Dispatchers.IO).launch {
            finishCallMessage()
        }
    }

    /**
     * Sends the call-log message to the room and stores the call in the call history.
     */
    suspend fun sendMessageCallHistory(roomId: String = "") = withContext(Dispatchers.IO) {
        coroutineScope {
            sa.t2.ibraq.ibraqEngine.sendMessageCallHistory(this, roomId)
        }
    }
}
