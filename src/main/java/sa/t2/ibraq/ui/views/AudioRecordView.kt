package sa.t2.ibraq.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import sa.t2.ibraq.databinding.RecordingLayoutBinding

/**
 * The message composer with its voice recorder (recording_layout, inflated into this view, so
 * the screen finds edtMessage, emojiButton, layoutMessage, replyView, openCam and btnAttachement
 * through it). Touching the record button reports to the listener: pressing starts a recording,
 * sliding up locks it, releasing completes it and sliding left cancels it. Once locked, the
 * recording row shows until the recording ends: its send button completes it and its cancel
 * text cancels it.
 */
class AudioRecordView : FrameLayout {

    interface RecordingListener {
        fun onRecordingStarted()
        fun onRecordingLocked()
        fun onRecordingCompleted()
        fun onRecordingCanceled()
    }

    val binding: RecordingLayoutBinding =
        RecordingLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /** The text field of the composer. */
    val messageView: EditText
        get() = binding.edtMessage

    /** The view the mention list is shown above. */
    val anchor: View
        get() = binding.anchorView

    private var recordingListener: RecordingListener? = null

    private var isRecording = false
    private var isLocked = false
    private var firstX = 0f
    private var firstY = 0f

    // How far the finger travels before a slide counts: 60dp.
    private val slideDistance = 60 * resources.displayMetrics.density

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    fun setRecordingListener(recordingListener: RecordingListener?) {
        this.recordingListener = recordingListener
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        binding.imageViewAudio.setOnTouchListener { _, event -> onRecordTouch(event) }
        binding.imageViewSend.setOnClickListener {
            if (isRecording && isLocked) complete()
        }
        binding.txtViewCancel.setOnClickListener {
            if (isRecording && isLocked) cancel()
        }
    }

    private fun onRecordTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!isRecording) {
                    firstX = event.rawX
                    firstY = event.rawY
                    isRecording = true
                    isLocked = false
                    recordingListener?.onRecordingStarted()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isRecording && !isLocked) {
                    val dx = event.rawX - firstX
                    val dy = event.rawY - firstY
                    if (dy < -slideDistance && -dy > -dx) {
                        isLocked = true
                        binding.recording.visibility = View.VISIBLE
                        recordingListener?.onRecordingLocked()
                    } else if (dx < -slideDistance) {
                        cancel()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isRecording && !isLocked) complete()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isRecording && !isLocked) cancel()
            }
        }
        return true
    }

    private fun complete() {
        isRecording = false
        isLocked = false
        binding.recording.visibility = View.GONE
        recordingListener?.onRecordingCompleted()
    }

    private fun cancel() {
        isRecording = false
        isLocked = false
        binding.recording.visibility = View.GONE
        recordingListener?.onRecordingCanceled()
    }
}
