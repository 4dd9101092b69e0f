/*
 * Checks the chat screen at a phone's size: where its newest row and composer sit, and what taps
 * on received location and contact-card rows start. Every test goes through chatAfter. It logs in,
 * lets a second user open a direct chat and post events through the server API, then opens the
 * chat at the id the sender block returns. Rows bind asynchronously, so each test polls with
 * StandIn.waitFor before reading them. Positions are compared in window coordinates from inWindow.
 * The contact-card test drives the shadow DownloadManager and content resolver itself, so the
 * screen can read each card it asked to download.
 */
package sa.t2.ibraq.ui.chat

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.ContentUris
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fxn.pix.Pix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import java.time.Duration

/** The chat screen at a phone's size, and the rows of a received location and contact card. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatScreenTest {
    /**
     * Application context behind the shadow popups, the granted permission, DownloadManager and
     * the content resolver.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds the view's bounds in window coordinates, so views with different parents can be
     * compared; a view at (0, 120) that is 360 by 56 px gives Rect(0, 120, 360, 176).
     */
    private fun View.inWindow(): Rect {
        // getLocationInWindow writes x into index 0 and y into index 1.
        val xy = IntArray(2).also { getLocationInWindow(it) }
        return Rect(xy[0], xy[1], xy[0] + width, xy[1] + height)
    }

    /**
     * Posts raw JSON as an m.room.message event and returns the server's event_id. The transaction
     * id comes from System.nanoTime, so each call uses a distinct path; under the Matrix client
     * API a reused transaction id counts as a retry of an earlier event.
     */
    private fun OtherUser.sendContent(roomId: String, content: String): String =
        call("PUT", "/rooms/$roomId/send/m.room.message/t${System.nanoTime()}", content).getString("event_id")

    /** The chat of a new user with [otherPhone], open once [messages] (giving the last's id) are in it. */
    private fun chatAfter(phone: String, otherPhone: String, messages: OtherUser.(String) -> String): MessageListActivity {
        val me = startWithStoredLogin(phone)
        val other = OtherUser(otherPhone)
        // The returned room id is both where the sender block posts and what openChat opens.
        val roomId = other.directChatAsAppWith(me)
        // The block runs with other as its receiver and the room id as its argument, so callers
        // write send(roomId, ...) or sendContent(it, ...) directly.
        return openChat(roomId, other.messages(roomId))
    }

    /** Waits for [done], letting the window lay out its frames. */
    private fun laidOut(done: () -> Boolean) =
        StandIn.waitFor(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    @Test
    fun aLongChatOpensAtItsNewestMessageBetweenHeaderAndComposer() {
        // Sends 40 messages and waits until the last one is in the local database, so the chat
        // opens with all of them stored; this wait gets the longer limit of 60.
        val screen = chatAfter("966501170101", "966502270101") { roomId ->
            val messages = IbraqDatabase.instance.messageDAO()
            (1..40).map { send(roomId, "message $it") }.last().also { id ->
                assertTrue(StandIn.waitFor(60) { runBlocking(Dispatchers.IO) { messages.getMessage(id) } != null })
            }
        }
        // The decor view's rect is the whole window; each composer control below must lie inside
        // it.
        val window = screen.window.decorView.inWindow()
        val header = screen.findViewById<View>(R.id.app_bar_layout).inWindow()
        val composer = screen.findViewById<View>(R.id.recordingView).inWindow()
        var newest: View? = null
        // Polls because rows bind after layout; the lambda keeps the found row in newest so it can
        // be measured after the loop.
        assertTrue(StandIn.waitFor(30) { newest = viewWithText(screen.findViewById(R.id.listOfMessage), "message 40"); newest != null })
        val row = newest!!.inWindow()
        // The row must lie wholly between the app bar's bottom and the recording view's top. With
        // the header ending at 136 and the composer starting at 1100, a row spanning 1000 to 1080
        // passes, while one ending at 1120 fails.
        assertTrue("newest at $row, header $header, composer $composer", row.top >= header.bottom && row.bottom <= composer.top)
        for (id in listOf(R.id.edtMessage, R.id.ui_pattern_view_send_msg, R.id.btnAttachement, R.id.openCam)) {
            val view = screen.findViewById<View>(id)
            // isShown alone would pass for a view laid out off screen, so containment in the
            // window's rect is checked too.
            assertTrue("${view.javaClass.simpleName} at ${view.inWindow()}", view.isShown && window.contains(view.inWindow()))
        }

        // the options button opens the chat's menu, attach the attachment menu, camera the camera
        screen.findViewById<View>(R.id.btnOption).performClick()
        // A null latestPopupWindow makes the comparison false rather than throwing.
        assertTrue(shadowOf(app).latestPopupWindow?.isShowing == true)
        screen.findViewById<View>(R.id.btnAttachement).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.menu_attachments).visibility)
        // The permission is granted before the tap, so the test covers the path where the app
        // already holds it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.openCam).performClick()
        // The camera tap is checked by the class name of the activity started for a result.
        assertEquals(Pix::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun aTapOnAReceivedLocationOpensItsMap() {
        val screen = chatAfter("966501170102", "966502270102") { sendContent(it, """{"msgtype":"m.location","body":"24.7136,46.6753"}""") }
        val list = screen.findViewById<RecyclerView>(R.id.listOfMessage)
        // laidOut advances the main looper 20 ms per round until the location row is bound and
        // shown.
        assertTrue(laidOut { list.findViewById<View>(R.id.location_layout)?.isShown == true })

        list.findViewById<View>(R.id.location_layout).performClick()
        val map = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The URI's q part is the event body passed through unchanged.
        assertEquals(Uri.parse("google.navigation:q=24.7136,46.6753"), map.data)
    }

    @Test
    fun aReceivedContactCardShowsItsNameAndItsButtonsAct() {
        val otherPhone = "966502270103"
        // The second card carries the other user's own phone with a leading '+', so it matches an
        // account. The first card's number is not a phone of any user this test creates.
        val cards = mapOf("Nora" to "+966509990103", "Huda" to "+$otherPhone")
        val screen = chatAfter("966501170103", otherPhone) { roomId ->
            cards.keys.map { sendContent(roomId, """{"msgtype":"m.emote","body":"$it.vcf","url":"mxc://localhost/$it","info":{"mimetype":"CONTACT"}}""") }.last()
        }
        // the system's download manager fetches each card the screen asks for
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // One download request is expected per card.
        assertTrue(StandIn.waitFor(30) { downloads.requestCount == 2 })
        // Keeps the first card's download id; the add-contact intent checked later must point at
        // that download.
        var nora = 0L
        // The test does not know which ids the two requests received, so it probes 0 through 9 and
        // handles only those that hold a request.
        for (id in (0L..9L).filter { downloads.getRequest(it) != null }) {
            // The request's title is the card's file name; a title "X.vcf" gives the name "X".
            val name = shadowOf(downloads.getRequest(id)).title.toString().substringBefore(".")
            if (name == "Nora") nora = id
            val card = "BEGIN:VCARD\nVERSION:3.0\nFN:$name\nTEL:${cards[name]}\nEND:VCARD\n"
            // The card's content is registered under the download's content URI before the status
            // turns successful, so whenever the screen reads the finished download the stream is
            // already there.
            shadowOf(app.contentResolver).registerInputStreamSupplier(
                ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id)) { card.byteInputStream() }
            shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        }

        val list = screen.findViewById<RecyclerView>(R.id.listOfMessage)
        // Finds the view showing the name and climbs its parents to the layoutContact ancestor. It
        // returns null only while no view shows the name, and throws if no such ancestor exists.
        fun card(name: String): View? = viewWithText(list, name)?.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.id == R.id.layoutContact } }
        // Yields null for a button that is present but not shown, so a hidden button counts as
        // absent.
        fun View.button(id: Int): View? = findViewById<View>(id).takeIf { it.isShown }
        // a number that has no account is offered an invite, an account's number a chat
        assertTrue(StandIn.waitFor(30) { card("Nora")?.button(R.id.btnContactInvite) != null && card("Huda")?.button(R.id.btnContactMessage) != null })
        // Each card offers exactly one of the two actions: the account-less card has no message
        // button, and the account's card has no invite button.
        assertEquals(null, card("Nora")!!.button(R.id.btnContactMessage))
        assertEquals(null, card("Huda")!!.button(R.id.btnContactInvite))

        card("Nora")!!.button(R.id.btnContactInvite)!!.performClick()
        // The started intent wraps the share intent in EXTRA_INTENT; the wrapped one carries the
        // app's share text.
        val invite = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(screen.getString(R.string.share_out_app), invite.getStringExtra(Intent.EXTRA_TEXT))

        card("Nora")!!.button(R.id.btnAddContact)!!.performClick()
        val add = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, add.action)
        // The add-contact intent views the card's downloaded file, addressed by the first card's
        // download id.
        assertEquals(ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), nora), add.data)

        // the row bound again (as its read receipt does) just before the tap still opens the chat
        val message = card("Huda")!!.button(R.id.btnContactMessage)!!
        // Rebinds the row's holder at its own adapter position right before the tap, so the click
        // listener must survive a rebind.
        val row = list.findContainingViewHolder(message)!!
        (list.adapter as MessagePagerAdapter).bindViewHolder(row, row.absoluteAdapterPosition)
        message.performClick()
        // Peeks first so the wait does not consume the started intent that the next line takes.
        assertTrue(StandIn.waitFor(30) { shadowOf(screen).peekNextStartedActivity() != null })
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, chat.component!!.className)
    }
}
