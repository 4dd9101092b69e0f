/*
 * Covers voice notes and picked audio files in the chat screen. The first test drives the record
 * button with synthetic MotionEvents. A press and release sends one recording. A press, an upward
 * slide and a release lock the recorder, and its row's send button sends a second. The second test
 * reuses SendDocumentTest's provider and NOTES bytes to pick three audio Uris, one as data and two
 * as ClipData, and compares every m.audio upload with them.
 */
package sa.t2.ibraq.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // Touches go straight to imageViewAudio, bypassing window hit testing.
        val record = screen.findViewById<AudioRecordView>(R.id.recordingView).binding.imageViewAudio
        // Each event is stamped with the current uptime at x 10 with meta state 0; only y changes,
        // for the slide.
        fun touch(action: Int, y: Float = 10f) = record.dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0))

        touch(MotionEvent.ACTION_DOWN)
        // The permission check reports back on the main thread, and the recorder starts.
        assertTrue(StandIn.waitFor(10) { runCatching { screen.audioRecorder.fileAudio != null }.getOrDefault(false) })
        touch(MotionEvent.ACTION_UP)

        // The recording (empty here: Robolectric's MediaRecorder writes nothing) is uploaded and sent.
        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.audio") != null })
        // The upload is fetched back, but its bytes are not compared.
        downloaded(sentContent(roomId, "m.audio")!!["url"] as String)

        // Slid up, a recording locks: its row shows, and the row's send button sends it.
        touch(MotionEvent.ACTION_DOWN)
        // A move to y -200 is 210 px above the press at y 10, which locks the recording instead of
        // sending it on release.
        touch(MotionEvent.ACTION_MOVE, -200f)
        touch(MotionEvent.ACTION_UP)
        val composer = screen.findViewById<AudioRecordView>(R.id.recordingView).binding
        // After the release the locked recording row is still shown instead of a note being sent.
        assertTrue(composer.recording.isShown)
        composer.imageViewSend.performClick()
        // Two m.audio events are now expected: the held note from before and the locked one.
        assertTrue(StandIn.waitFor(60) { StandIn.server.roomEvents(roomId).count { (it["content"] as Map<*, *>)["msgtype"] == "m.audio" } == 2 })
    }

    @Test
    fun pickedAudioFilesAreSentFromTheirCopies() {
        val (roomId, screen) = openChat("966501160007", "966502260007")
        // A document provider that gives a name and size but no file path
        Robolectric.buildContentProvider(SendDocumentTest.PickedDocuments::class.java).create("com.android.providers.downloads.documents")
        // Three ids under the downloads authority, each given a stream of NOTES on the next line.
        val files = (1..3).map { Uri.parse("content://com.android.providers.downloads.documents/document/audio%3A$it") }
        files.forEach { shadowOf(screen.contentResolver).registerInputStreamSupplier(it) { SendDocumentTest.PickedDocuments.NOTES.inputStream() } }
        fun pick(result: Intent) {
            screen.findViewById<View>(R.id.menu_attachment_audio).performClick()
            val pick = shadowOf(screen).nextStartedActivityForResult
            // The audio item asks for any audio type. The picker is answered twice, first with one
            // Uri, then with two as ClipData.
            assertEquals("audio/*", pick.intent.type)
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result)
        }

        pick(Intent().setData(files[0]))
        pick(Intent().apply { clipData = ClipData.newRawUri("", files[1]).apply { addItem(ClipData.Item(files[2])) } })

        // Collects the content maps of the room's m.audio events; events without content are
        // dropped by mapNotNull.
        fun sent() = StandIn.server.roomEvents(roomId).mapNotNull { it["content"] as Map<*, *>? }.filter { it["msgtype"] == "m.audio" }
        assertTrue(StandIn.waitFor(60) { sent().size == 3 })
        // Each of the three uploads must equal NOTES byte for byte.
        sent().forEach { assertArrayEquals(SendDocumentTest.PickedDocuments.NOTES, downloaded(it["url"] as String)) }
    }
}
