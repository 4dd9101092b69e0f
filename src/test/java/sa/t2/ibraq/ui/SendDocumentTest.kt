/*
 * Tests sending documents from the chat screen's attachment menu. A ContentProvider created under
 * the downloads documents authority answers every query with one name and size. The content
 * resolver's shadow supplies the bytes for each registered Uri. pick clicks the document item,
 * checks that an ACTION_OPEN_DOCUMENT request was started, and feeds back the chosen Uri or
 * ClipData. The provider and streams are set up before pick hands back the result. Each test then
 * polls the test server's room events for m.file messages.
 */
package sa.t2.ibraq.ui

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendDocumentTest {

    /** The system's downloads document provider, holding one text file. */
    class PickedDocuments : ContentProvider() {
        /**
         * Returning true reports the provider as loaded; it keeps no state.
         */
        override fun onCreate() = true
        /**
         * Every query, whatever its Uri or projection, gives one row: display name notes.txt and
         * size 21, the byte length of NOTES.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("notes.txt", NOTES.size.toLong())) }
        override fun getType(uri: Uri) = "text/plain"
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
        /**
         * Shared with the stream suppliers and with SendVoiceNoteTest, so uploads can be compared
         * byte for byte.
         */
        companion object { val NOTES = "notes for the meeting".toByteArray() }
    }

    /** Picks documents from the chat's attachment menu; the picker gives back [result]. */
    private fun pick(screen: MessageListActivity, result: Intent) {
        screen.findViewById<View>(R.id.menu_attachment_document).performClick()
        // Robolectric records the for-result start instead of opening a picker. The recorded
        // intent lets receiveResult route the answer back to the screen.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun pickedDocumentIsUploadedAndSent() {
        val (roomId, screen) = openChat("966501160002", "966502260002")
        // Created under the system downloads provider's authority, so the content Uris below
        // resolve to this provider.
        Robolectric.buildContentProvider(PickedDocuments::class.java).create("com.android.providers.downloads.documents")
        val document = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fnotes.txt")
        // Each openInputStream on this Uri gets a fresh stream over NOTES, so repeated reads all
        // see the whole file.
        shadowOf(screen.contentResolver).registerInputStreamSupplier(document) { PickedDocuments.NOTES.inputStream() }

        pick(screen, Intent().setData(document))

        // The wait is longer than the text tests' 30, because the file is uploaded before the
        // message is sent.
        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.file") != null })
        val content = sentContent(roomId, "m.file")!!
        assertEquals("notes.txt", content["body"])
        // The sent url is fetched back and must equal NOTES exactly.
        assertArrayEquals(PickedDocuments.NOTES, downloaded(content["url"] as String))
    }

    @Test
    fun twoDocumentsPickedTogetherAreBothSent() {
        val (roomId, screen) = openChat("966501160004", "966502260004")
        Robolectric.buildContentProvider(PickedDocuments::class.java).create("com.android.providers.downloads.documents")
        // Two ids under the same authority; the provider answers both with the same name and size.
        val documents = (1..2).map { Uri.parse("content://com.android.providers.downloads.documents/document/$it") }
        documents.forEach { shadowOf(screen.contentResolver).registerInputStreamSupplier(it) { PickedDocuments.NOTES.inputStream() } }

        // A multi-select answer comes as ClipData rather than data: newRawUri holds the first Uri
        // with an empty label, and addItem appends the second.
        pick(screen, Intent().apply { clipData = ClipData.newRawUri("", documents[0]).apply { addItem(ClipData.Item(documents[1])) } })

        // Both documents must reach the server as separate m.file events.
        assertTrue(StandIn.waitFor(60) { StandIn.server.roomEvents(roomId).count { (it["content"] as Map<*, *>?)?.get("msgtype") == "m.file" } == 2 })
    }

    @Test
    fun aDocumentThatCannotBeSentHoldsNothingBackAndIsSentOnRetry() {
        val (roomId, screen) = openChat("966501160005", "966502260005")
        Robolectric.buildContentProvider(PickedDocuments::class.java).create("com.android.providers.downloads.documents")
        val document = Uri.parse("content://com.android.providers.downloads.documents/document/lost")
        var reads = 1 // the provider gives the file for the picker's size check, then has lost it
        // reads-- > 0 compares before it decrements. The first call sees 1 and gets the stream;
        // every later call sees 0 or less and gets null until reads is raised.
        shadowOf(screen.contentResolver).registerInputStreamSupplier(document) { if (reads-- > 0) PickedDocuments.NOTES.inputStream() else null }
        pick(screen, Intent().setData(document))
        // Depth-first search of the message list for a shown retry_button; firstNotNullOfOrNull
        // stops at the first one found.
        fun shownRetry(view: View): View? = when {
            view.id == R.id.retry_button && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownRetry(view.getChildAt(it)) }
            else -> null
        }
        // Each poll first runs 20 ms of main-looper time, so failure handling posted to the main
        // thread and the list's redraw happen before the search.
        fun retry() = StandIn.waitFor(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shownRetry(screen.findViewById(R.id.listOfMessage)) != null
        }
        assertTrue(retry()) // its sending failed

        // A message written after it is sent once the document's tries have ended
        screen.findViewById<EditText>(R.id.edtMessage).setText("sent after the lost file")
        screen.findViewById<View>(R.id.ui_pattern_view_send_msg).performClick()
        assertTrue(StandIn.waitFor(60) {
            StandIn.server.roomEvents(roomId).any { (it["content"] as Map<*, *>?)?.get("body") == "sent after the lost file" }
        })

        // The document is found again, and its retry sends it
        reads = Int.MAX_VALUE
        assertTrue(retry())
        // Retry asks for confirmation in a MaterialDialog, and its positive button sends the
        // document again.
        shownRetry(screen.findViewById(R.id.listOfMessage))!!.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.file") != null })
    }
}
