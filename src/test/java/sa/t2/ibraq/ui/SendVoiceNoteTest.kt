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
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.views.AudioRecordView

@RunWith(AppTestRunner::class)
class SendVoiceNoteTest {

    @Test
    fun heldRecordButtonSendsAVoiceNote() {
        val (roomId, screen) = openChat("966501160003", "966502260003")
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val record = screen.findViewById<AudioRecordView>(R.id.recordingView).binding.imageViewAudio
        fun touch(action: Int) = record.dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0))

        touch(MotionEvent.ACTION_DOWN)
        // The permission check reports back on the main thread, and the recorder starts.
        assertTrue(StandIn.waitFor(10) { runCatching { screen.audioRecorder.fileAudio != null }.getOrDefault(false) })
        touch(MotionEvent.ACTION_UP)

        // The recording (empty here: Robolectric's MediaRecorder writes nothing) is uploaded and sent.
        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.audio") != null })
        downloaded(sentContent(roomId, "m.audio")!!["url"] as String)
    }
}
