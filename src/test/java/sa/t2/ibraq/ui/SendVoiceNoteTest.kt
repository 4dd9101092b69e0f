package sa.t2.ibraq.ui

import android.Manifest
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.views.AudioRecordView

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendVoiceNoteTest {

    @Test
    fun heldRecordButtonSendsAVoiceNote() {
        val (roomId, screen) = openChat("966501160003", "966502260003")
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val record = screen.findViewById<AudioRecordView>(R.id.recordingView).binding.imageViewAudio
        fun touch(action: Int, y: Float = 10f) = record.dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0))

        touch(MotionEvent.ACTION_DOWN)
        // The permission check reports back on the main thread, and the recorder starts.
        assertTrue(StandIn.waitFor(10) { runCatching { screen.audioRecorder.fileAudio != null }.getOrDefault(false) })
        touch(MotionEvent.ACTION_UP)

        // The recording (empty here: Robolectric's MediaRecorder writes nothing) is uploaded and sent.
        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.audio") != null })
        downloaded(sentContent(roomId, "m.audio")!!["url"] as String)

        // Slid up, a recording locks: its row shows, and the row's send button sends it.
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_MOVE, -200f)
        touch(MotionEvent.ACTION_UP)
        val composer = screen.findViewById<AudioRecordView>(R.id.recordingView).binding
        assertTrue(composer.recording.isShown)
        composer.imageViewSend.performClick()
        assertTrue(StandIn.waitFor(60) { StandIn.server.roomEvents(roomId).count { (it["content"] as Map<*, *>)["msgtype"] == "m.audio" } == 2 })
    }
}
