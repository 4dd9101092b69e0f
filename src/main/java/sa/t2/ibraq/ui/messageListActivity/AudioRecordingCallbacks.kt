/*
 * Connects the record-button gestures of AudioRecordView to the activity's audio recorder and view
 * model. A start is ignored during an active call and shows the blocked notice for an ignored
 * contact. Otherwise, once checkAudioRecorder reports true, the recorder is created once, tied to
 * the activity lifecycle, and started. Completion sends a non-empty result as an audio message.
 */
package sa.t2.ibraq.ui.messageListActivity

import androidx.constraintlayout.widget.ConstraintLayout

import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AudioRecorder
import sa.t2.ibraq.helper.checkAudioRecorder
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ui.views.AudioRecordView

// Whether the activity's lateinit audio recorder has been created yet.
private val MessageListActivity.hasAudioRecorder: Boolean
    get() = try {
        // Reading an unassigned lateinit property throws, and the catch turns that into false, so
        // completion and cancel never touch a recorder that was never created.
        audioRecorder
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

class AudioRecordingCallbacks(private val activity: MessageListActivity) :
    AudioRecordView.RecordingListener {
    override fun onRecordingStarted() {
        if (CallsManager.activeCall != null)
            return;
        if (activity.viewModel.isContactIgnored) activity.showUserBlocked() else activity.checkAudioRecorder(
            activity.findViewById<ConstraintLayout>(R.id.rootView)
        ) {
            if (it) {
                if (!activity.hasAudioRecorder) {
                    activity.audioRecorder =
                        AudioRecorder(activity.applicationContext, activity.getString(R.string.app_name))
                    activity.audioRecorder.registerLifecycle(activity.lifecycle)
                }
                // Stops any recording still running, passing false where cancel passes true,
                // before a new one begins.
                activity.audioRecorder.stopRecording(false)
                activity.audioRecorder.startRecording()
            }
        }
    }

    override fun onRecordingLocked() {
    }

    override fun onRecordingCompleted() {
        if (activity.hasAudioRecorder) {
            // An empty string from stopRecording sends nothing; any other value is passed to
            // sendMessage as the audio message.
            activity.audioRecorder.stopRecording()
                .takeIf(String::isNotEmpty)?.let { activity.viewModel.sendMessage(MessageType.AUDIO, it) }
        }
    }

    override fun onRecordingCanceled() {
        if (activity.hasAudioRecorder) activity.audioRecorder.stopRecording(true)
    }
}
