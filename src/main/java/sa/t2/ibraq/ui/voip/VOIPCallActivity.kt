/*
 * Runs a call's screen from its intent extras and the shared CallsManager. onCreate resolves the
 * call, registers the screen as CallsManager.mCallActivity, copies non-empty chat, name and avatar
 * extras into CallsManager, and attaches CallListener. manageSubViews picks the ringing or in-call
 * buttons from the call state and runs again after the call is accepted. For a connected video
 * call it starts two Timers: a once-per-second fade-out countdown for the buttons and a one-shot
 * hide of the edge overlay. onDestroy detaches the listener, stops both timers and clears the
 * CallsManager reference only if it still points here.
 */
package sa.t2.ibraq.ui.voip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import coil.Coil
import coil.request.ImageRequest

import java.util.Timer

import org.matrix.androidsdk.call.IMXCall
import org.matrix.androidsdk.call.VideoLayoutConfiguration

import sa.t2.ibraq.AppController
import sa.t2.ibraq.databinding.ActivityVoipCallviewBinding
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.ibraqEngine.CallInProgressLogger
import sa.t2.ibraq.ibraqEngine.CallsManager

/**
 * The screen of a one-to-one call: the incoming buttons (accept, reject) while it rings, then the
 * in-call buttons (hang up, mute, speaker, camera, back to the chat). The call is found by the
 * extras of its callers ("CallViewActivity.EXTRA_CALL_ID" ...), else it is the active call.
 */
class VOIPCallActivity : AppCompatActivity() {

    companion object {
        const val IS_ACCEPT = "IS_ACCEPT"
        const val EXTRA_CALL_ID = "CallViewActivity.EXTRA_CALL_ID"
        const val EXTRA_MATRIX_ID = "CallViewActivity.EXTRA_MATRIX_ID"
        const val EXTRA_CALL_NAME = "CallViewActivity.EXTRA_CALL_NAME"
        const val EXTRA_CALL_AVATAR = "CallViewActivity.EXTRA_CALL_AVATAR"
        const val EXTRA_CHAT_ID = "CallViewActivity.EXTRA_CHAT_ID"
        const val IS_FROM_CHAT_LIST = "CallViewActivity.IS_FROM_CHAT_LIST"

        // Seconds without a touch before the in-call buttons of a video call fade out
        private const val FADE_OUT_SECONDS = 5
        /**
         * Delay before layoutCase is hidden on a connected video call.
         */
        private const val VIDEO_EDGES_FADE_MS = 3000L
    }

    val TAG = "VOIPCallActivity: "

    lateinit var binding: ActivityVoipCallviewBinding

    /**
     * Resolved once in onCreate; if it is null the screen closes and manageSubViews does nothing.
     */
    var mCall: IMXCall? = null
    var mCallView: View? = null
    var mCallsManager: CallsManager? = CallsManager
    var mLocalVideoLayoutConfig: VideoLayoutConfiguration = VideoLayoutConfiguration()
    /**
     * Source video size; while either value is 0, computeVideoUiLayout uses a 3:4 preview instead.
     */
    var mSourceVideoWidth = 0
    var mSourceVideoHeight = 0

    var hasBeenConnectedBeforeEnd = false
    /**
     * Set before each acceptCall in onCreate and onNewIntent, so the call is answered once and
     * manageSubViews stops showing the ringing buttons.
     */
    var isCallAccepted = false

    var fadeOutTimer: Timer? = null
    /**
     * Every startFadeOutTimer call resets this, even while the timer is running, so a touch
     * extends the wait instead of starting a second timer.
     */
    var secondsToFadeOut = FADE_OUT_SECONDS
    /**
     * Allows only one fade-out Timer: startFadeOutTimer returns early while this is true.
     */
    private var isFadeTimerRunning = false
    private var videoFadingEdgesTimer: Timer? = null

    /**
     * A single listener instance, so the object added in onCreate is the one removed in onDestroy.
     */
    private val mCallListener = CallListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log(TAG, "onCreate()")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityVoipCallviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val session = AppController.instance.matrixManager?.session
        val callId = intent.getStringExtra(EXTRA_CALL_ID)
        // The session's call manager is asked first; when that lookup gives null, the active call
        // of CallsManager is used.
        mCall = session?.mCallsManager?.getCallWithCallId(callId) ?: CallsManager.activeCall
        // An absent or ended call closes the screen before it is registered in CallsManager.
        if (mCall == null || mCall?.callState == IMXCall.CALL_STATE_ENDED) {
            AppLogger.log(TAG, "onCreate(): no call $callId")
            finish()
            return
        }

        // onDestroy undoes this only while the reference still points at this instance.
        CallsManager.mCallActivity = this
        // An empty or missing extra keeps what CallsManager already holds, so a screen reopened
        // without extras shows the earlier room name and avatar.
        intent.getStringExtra(EXTRA_CHAT_ID)?.takeIf { it.isNotEmpty() }?.let { CallsManager.chatId = it }
        intent.getStringExtra(EXTRA_CALL_NAME)?.takeIf { it.isNotEmpty() }?.let { CallsManager.roomName = it }
        intent.getStringExtra(EXTRA_CALL_AVATAR)?.takeIf { it.isNotEmpty() }?.let { CallsManager.roomAvatar = it }
        title = CallsManager.roomName
        loadAvatar(CallsManager.roomAvatar)

        initButtons()
        mCall?.addListener(mCallListener)

        // The call view is made once per call; a screen opened again for a running call keeps it
        if (mCall?.callState == IMXCall.CALL_STATE_CREATED) {
            mCall?.createCallView()
        }

        // IS_ACCEPT answers before the first manageSubViews, so the ringing buttons do not show.
        if (intent.getBooleanExtra(IS_ACCEPT, false)) {
            isCallAccepted = true
            acceptCall()
        }
        manageSubViews()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The Answer action of the notification while the screen is open
        if (intent?.getBooleanExtra(IS_ACCEPT, false) == true && !isCallAccepted) {
            isCallAccepted = true
            acceptCall()
            manageSubViews()
        }
    }

    private fun initButtons() {
        binding.headerPendingCallview.visibility = View.GONE
        // The empty id only covers a null call, and onCreate has already returned in that case.
        binding.acceptIncomingCall.setOnClickListener(AcceptCallClickListener(this, mCall?.callId ?: ""))
        binding.rejectIncomingCall.setOnClickListener(RejectCallClickListener(this))
        binding.btnBack.setOnClickListener(BackToMessageClickListener(this))
        binding.hangUpButton.setOnClickListener {
            AppLogger.log(TAG, "User click btn Hang up")
            CallsManager.onHangUp(null)
        }
        binding.callSpeakerView.setOnClickListener {
            // Toggles, then reads the state back, so the button shows what CallsManager applied.
            CallsManager.setCallSpeakerphoneOn(!CallsManager.isSpeakerphoneOn())
            binding.callSpeakerView.isSelected = CallsManager.isSpeakerphoneOn()
        }
        // A touch on a video call shows the buttons again and restarts their fade-out
        binding.callLayout.setOnClickListener {
            if (mCall?.isVideo == true && mCall?.callState == IMXCall.CALL_STATE_CONNECTED) {
                binding.callMenuButtonsLayoutContainer.visibility = View.VISIBLE
                binding.callMenuButtonsLayoutContainer.alpha = 1f
                startFadeOutTimer()
            }
        }
    }

    private fun loadAvatar(avatar: String) {
        // An empty avatar leaves profileImg as it is.
        if (avatar.isEmpty()) return
        Coil.imageLoader(this).enqueue(
            ImageRequest.Builder(this).data(convertMatrixUrl(avatar)).target(binding.profileImg).build()
        )
    }

    /**
     * Answers the incoming call; CallsManager takes it from there when it connects.
     */
    fun acceptCall() {
        AppLogger.log(TAG, "acceptCall()")
        sendEventFB(CallInProgressLogger(mCall))
        mCall?.answer()
        // An answered call is no longer pending: its hang-up is then no missed call
        AppController.instance.matrixManager?.clearCallListId()
    }

    /**
     * Shows the buttons that fit the state of the call.
     */
    fun manageSubViews() {
        val call = mCall ?: return
        val state = call.callState
        AppLogger.log(TAG, "manageSubViews(): $state")
        // Ringing means an incoming call, not yet accepted, in an early state. For example, an
        // incoming RINGING call after acceptCall already shows the in-call buttons before it
        // connects.
        val ringing = call.isIncoming && !isCallAccepted && state in listOf(
            IMXCall.CALL_STATE_CREATED,
            IMXCall.CALL_STATE_CREATING_CALL_VIEW,
            IMXCall.CALL_STATE_RINGING
        )
        binding.incomingCallMenuButtonsLayoutContainer.visibility = if (ringing) View.VISIBLE else View.GONE
        binding.callMenuButtonsLayoutContainer.visibility = if (ringing) View.GONE else View.VISIBLE
        binding.muteLocalCamera.visibility = if (call.isVideo) View.VISIBLE else View.GONE
        binding.callSwitchCameraView.visibility = if (call.isVideo) View.VISIBLE else View.GONE
        // Always hidden on this screen.
        binding.startVideoCall.visibility = View.GONE

        if (call.isVideo && state == IMXCall.CALL_STATE_CONNECTED) {
            startFadeOutTimer()
            startVideoFadingEdgesScreenTimer()
        }
    }

    /**
     * Places the local preview at the top end corner, a quarter of the screen wide.
     */
    fun computeVideoUiLayout() {
        val metrics = resources.displayMetrics
        val isPortrait = metrics.heightPixels >= metrics.widthPixels
        // On a 1080x1920 portrait screen: width 270; height is 270*4/3 = 360 without a source
        // size, or 270*480/640 = 202 for a 640x480 source, using integer division.
        val width = metrics.widthPixels / 4
        val height = if (mSourceVideoWidth > 0 && mSourceVideoHeight > 0)
            width * mSourceVideoHeight / mSourceVideoWidth
        else
            width * 4 / 3
        // x = widthPixels - width and y = 0 put the preview flush with the right and top edges.
        mLocalVideoLayoutConfig = VideoLayoutConfiguration(
            metrics.widthPixels - width, 0, width, height
        ).apply { mIsPortrait = isPortrait }
    }

    fun insertCallView() {
        val view = mCallView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // Index 0 places the call view beneath the button layers drawn after it.
        binding.callLayout.addView(
            view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun setFadeTimerRunning(isRunning: Boolean) {
        isFadeTimerRunning = isRunning
    }

    private fun startFadeOutTimer() {
        secondsToFadeOut = FADE_OUT_SECONDS
        if (isFadeTimerRunning) return
        setFadeTimerRunning(true)
        // Fires every second, after a first delay of one second.
        fadeOutTimer = Timer().apply { schedule(FadeoutTimerTask(this@VOIPCallActivity), 1000, 1000) }
    }

    fun fadeOutControls() {
        // Visibility turns GONE only when the alpha animation ends.
        binding.callMenuButtonsLayoutContainer.animate().alpha(0f).withEndAction {
            binding.callMenuButtonsLayoutContainer.visibility = View.GONE
        }
    }

    private fun startVideoFadingEdgesScreenTimer() {
        // Cancels any pending one-shot first, so repeated calls keep a single timer and restart
        // the 3000 ms wait.
        stopVideoFadingEdgesScreenTimer()
        binding.layoutCase.visibility = View.VISIBLE
        videoFadingEdgesTimer = Timer().apply { schedule(VideoFadingEdgesTimerTask(this@VOIPCallActivity), VIDEO_EDGES_FADE_MS) }
    }

    fun stopVideoFadingEdgesScreenTimer() {
        videoFadingEdgesTimer?.cancel()
        videoFadingEdgesTimer = null
    }

    fun fadeOutVideoEdge() {
        binding.layoutCase.visibility = View.GONE
    }

    /**
     * The call is over (CallsManager.endCall): the screen closes.
     */
    fun endCall() {
        AppLogger.log(TAG, "endCall(): connected before end $hasBeenConnectedBeforeEnd")
        finish()
    }

    override fun onDestroy() {
        mCall?.removeListener(mCallListener)
        // Timer threads outlive the activity unless cancelled; clearing the flag lets a later
        // fade-out timer start.
        fadeOutTimer?.cancel()
        setFadeTimerRunning(false)
        stopVideoFadingEdgesScreenTimer()
        // A newer call screen may already have replaced this one, so the reference is cleared only
        // if it is still this instance.
        if (CallsManager.mCallActivity === this) CallsManager.mCallActivity = null
        super.onDestroy()
    }
}
