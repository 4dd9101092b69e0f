package sa.t2.ibraq.ui.voip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import org.matrix.androidsdk.call.IMXCall
import org.matrix.androidsdk.call.MXCallListener

import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.VectorPendingCallViewBinding
import sa.t2.ibraq.ibraqEngine.CallsManager

/**
 * The banner that shows the call in progress above a screen; a tap on it (set by the screen) goes
 * back to the call screen. It shows while CallsManager has an active call.
 */
class VectorPendingCallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The call the banner shows: its room, the user's id and its state.
     */
    data class PendingCall(val roomId: String, val userId: String, val status: String)

    companion object {
        // The keys under which the banner's call is handed to the call screen
        const val ROOM_ID_KEY = "CallViewActivity.EXTRA_CHAT_ID"
        const val USER_ID_KEY = "CallViewActivity.EXTRA_MATRIX_ID"
        const val STATE_KEY = "CallViewActivity.EXTRA_CALL_STATE"

        var currentCall: PendingCall? = null
    }

    private val binding = VectorPendingCallViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var watchedCall: IMXCall? = null

    private val callListener = object : MXCallListener() {
        override fun onStateDidChange(state: String) {
            post { checkPendingCall() }
        }

        override fun onCallEnd(aReasonId: Int) {
            post { checkPendingCall() }
        }
    }

    init {
        visibility = View.GONE
    }

    /**
     * Shows the banner for the active call, or hides it when there is none.
     */
    fun checkPendingCall() {
        val call = CallsManager.activeCall
        if (call == null || call.callState == IMXCall.CALL_STATE_ENDED) {
            currentCall = null
            unwatch()
            visibility = View.GONE
            return
        }
        if (watchedCall !== call) {
            unwatch()
            watchedCall = call
            call.addListener(callListener)
        }
        currentCall = PendingCall(call.room.roomId, call.session.myUserId, call.callState)
        binding.pendingCallRoomNameTextview.text = CallsManager.roomName
        binding.pendingCallStatusTextview.text = context.getString(
            if (call.isVideo) R.string.video_call_in_progress else R.string.call_in_progress
        )
        visibility = View.VISIBLE
    }

    private fun unwatch() {
        watchedCall?.removeListener(callListener)
        watchedCall = null
    }

    override fun onDetachedFromWindow() {
        unwatch()
        super.onDetachedFromWindow()
    }
}
