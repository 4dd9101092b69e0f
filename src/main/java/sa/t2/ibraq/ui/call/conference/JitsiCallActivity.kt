package sa.t2.ibraq.ui.call.conference

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.repo.CallActionState
import sa.t2.ibraq.data.repo.ConferenceCallRepo
import sa.t2.ibraq.databinding.ActivityJitsiCallBinding
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.widget.Widget

/**
 * The group conference of a room: shows the conference view for the room's Jitsi widget and tells
 * the backend that the user joined, then left. Started for result (request code 115) with the
 * widget as EXTRA_WIDGET_ID and the camera choice as EXTRA_ENABLE_VIDEO.
 */
class JitsiCallActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID"
        const val EXTRA_ENABLE_VIDEO = "EXTRA_ENABLE_VIDEO"
    }

    val TAG = "JitsiCallActivity: "

    lateinit var binding: ActivityJitsiCallBinding

    private var mWidget: Widget? = null
    private val conferenceCallRepo = ConferenceCallRepo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJitsiCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mWidget = intent.getSerializableExtra(EXTRA_WIDGET_ID) as Widget?
        val isVideo = intent.getBooleanExtra(EXTRA_ENABLE_VIDEO, false)
        val roomId = mWidget?.roomId
        // Without a conference widget there is nothing to join
        if (roomId == null) {
            AppLogger.log(TAG, "onCreate(): no conference widget")
            finish()
            return
        }
        AppLogger.log(TAG, "onCreate(): join ${mWidget?.conferenceId} in $roomId video=$isVideo")
        lifecycleScope.launch(Dispatchers.IO) {
            conferenceCallRepo.sendJoinStatus(roomId, CallActionState.Join)
        }
    }

    override fun onDestroy() {
        mWidget?.roomId?.let { roomId ->
            // The leave goes out after the screen is gone
            CoroutineScope(Dispatchers.IO).launch {
                conferenceCallRepo.sendJoinStatus(roomId, CallActionState.Leave)
            }
        }
        super.onDestroy()
    }
}
