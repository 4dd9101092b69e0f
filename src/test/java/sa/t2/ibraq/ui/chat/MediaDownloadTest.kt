package sa.t2.ibraq.ui.chat

import android.app.Application
import android.app.DownloadManager
import android.content.ContentUris
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.startWithStoredLogin

/**
 * A received file whose download the system's download manager fails. (A class of its own: the
 * app's download queue is process-wide and keeps the context of the first app it served.)
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MediaDownloadTest {

    @Test
    fun aContactCardWhoseDownloadFailedIsFetchedAgain() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val me = startWithStoredLogin("966501170105")
        val other = OtherUser("966502270105")
        val roomId = other.directChatAsAppWith(me)
        val card = other.call("PUT", "/rooms/$roomId/send/m.room.message/t${System.nanoTime()}",
            """{"msgtype":"m.emote","body":"Sara.vcf","url":"mxc://localhost/Sara","info":{"mimetype":"CONTACT"}}""").getString("event_id")
        val screen = openChat(roomId, card)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertTrue(StandIn.waitFor(30) { downloads.requestCount == 1 })

        // the download manager reports a failure, and the chat asks it again
        shadowOf(downloads.getRequest((0L..9L).first { downloads.getRequest(it) != null })).status = DownloadManager.STATUS_FAILED
        assertTrue(StandIn.waitFor(30) { downloads.requestCount == 2 })

        val again = (0L..9L).last { downloads.getRequest(it) != null }
        shadowOf(app.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), again)) {
            "BEGIN:VCARD\nVERSION:3.0\nFN:Sara\nTEL:+966509990105\nEND:VCARD\n".byteInputStream()
        }
        shadowOf(downloads.getRequest(again)).status = DownloadManager.STATUS_SUCCESSFUL
        assertTrue(StandIn.waitFor(30) { viewWithText(screen.findViewById(R.id.listOfMessage), "Sara") != null })
    }
}
