/*
 * Checks what happens when the app user opens a direct chat that already holds an incoming text:
 * the sender gets a read receipt, the text is listed, and the header follows the other user's
 * presence. openChatWithIncoming logs the user in, has the other user create the chat and send the
 * text, and fills the me, roomId and eventId fields. It then opens the chat screen. Waits go
 * through waitWithClock, which advances the main looper on every poll.
 */
package sa.t2.ibraq.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.chat.openChat
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

/** A second user's text has come in; then the app user opens the chat. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OpenChatTest {
    /**
     * These fields are set by openChatWithIncoming, which each test must call before readAck or
     * any other code reads them.
     */
    private lateinit var me: String
    private lateinit var roomId: String
    private lateinit var eventId: String

    private fun openChatWithIncoming(phone: String, otherPhone: String, text: String): MessageListActivity {
        me = startWithStoredLogin(phone)
        val other = OtherUser(otherPhone)
        roomId = other.directChatAsAppWith(me)
        eventId = other.send(roomId, text)
        // The imported openChat is given the room and the incoming event's id.
        return openChat(roomId, eventId)
    }

    /** Waits, moving the main looper's clock too (the screen uses delay() and frame callbacks). */
    private fun waitWithClock(done: () -> Boolean) =
        StandIn.waitFor(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * Searches the view tree depth-first; only a TextView that is shown and whose text equals the
     * given text exactly counts.
     */
    private fun View.showsText(text: String): Boolean = when (this) {
        is TextView -> isShown && this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).showsText(text) }
        else -> false
    }

    @Test
    fun openingTheChatTellsTheSenderItWasRead() {
        openChatWithIncoming("966501120003", "966502220003", "have you seen this")

        // A read receipt is a message event sent by the app user with the delivery msgtype. Its
        // JSON body must name the incoming event and carry the READ status code.
        fun readAck() = StandIn.server.roomEvents(roomId).any {
            val content = it["content"] as Map<*, *>
            it["sender"] == me && content["msgtype"] == MessageType.MESSAGE_DELIVERY.code && JSONObject(content["body"] as String).let { body ->
                body.getString("messageId") == eventId && body.getInt("status") == MessageStatus.READ.code
            }
        }
        assertTrue(waitWithClock { readAck() })
    }

    @Test
    fun theChatShowsTheIncomingText() {
        val screen = openChatWithIncoming("966501120004", "966502220004", "shown in the list")
        val list = screen.findViewById<RecyclerView>(R.id.listOfMessage)
        // The list counts only when a shown row displays the exact text.
        assertTrue(waitWithClock { list.showsText("shown in the list") })
    }

    @Test
    fun theHeaderShowsWhenTheOtherUserComesOnline() {
        val screen = openChatWithIncoming("966501120005", "966502220005", "coming online")
        val other = OtherUser("966502220005")
        // The other user sets its presence to online through the server's presence endpoint, and
        // the header's status line must then show online_status.
        other.call("PUT", "/presence/${other.userId}/status", """{"presence":"online"}""")
        val status = screen.findViewById<TextView>(R.id.txtViewStatus)
        assertTrue(waitWithClock { status.isShown && status.text.toString() == screen.getString(R.string.online_status) })
    }
}
