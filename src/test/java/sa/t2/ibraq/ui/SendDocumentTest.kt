package sa.t2.ibraq.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn

@RunWith(AppTestRunner::class)
class SendDocumentTest {

    /** The system's downloads document provider, holding one text file. */
    class PickedDocuments : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("notes.txt", NOTES.size.toLong())) }
        override fun getType(uri: Uri) = "text/plain"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
        companion object { val NOTES = "notes for the meeting".toByteArray() }
    }

    @Test
    fun pickedDocumentIsUploadedAndSent() {
        val (roomId, screen) = openChat("966501160002", "966502260002")
        Robolectric.buildContentProvider(PickedDocuments::class.java).create("com.android.providers.downloads.documents")
        val document = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fnotes.txt")
        shadowOf(screen.contentResolver).registerInputStreamSupplier(document) { PickedDocuments.NOTES.inputStream() }

        screen.findViewById<View>(R.id.menu_attachment_document).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(document))

        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.file") != null })
        val content = sentContent(roomId, "m.file")!!
        assertEquals("notes.txt", content["body"])
        assertArrayEquals(PickedDocuments.NOTES, downloaded(content["url"] as String))
    }
}
