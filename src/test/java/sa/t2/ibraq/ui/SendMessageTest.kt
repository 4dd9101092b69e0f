/*
 * Types text into the chat composer, presses send, and follows the message to two places. First it
 * finds the test server's room event, matched by type m.room.message and by body. Then it checks
 * the local database row under that event id, whose status must reach SENT.
 */
package sa.t2.ibraq.ui

import android.view.View
import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendMessageTest {

    @Test
    fun typedTextIsSentToTheChatServer() {
        val (roomId, screen) = openChat("966501120002", "966502220002")
        screen.findViewById<EditText>(R.id.edtMessage).setText("hello from the chat screen")
        screen.findViewById<View>(R.id.ui_pattern_view_send_msg).performClick()

        // Matching on the body as well as the type picks this message out of the room. The event
        // id it gives links the server event to the local row.
        fun sent() = StandIn.server.roomEvents(roomId).firstOrNull {
            it["type"] == "m.room.message" && (it["content"] as Map<*, *>)["body"] == "hello from the chat screen"
        }
        assertTrue(StandIn.waitFor(30) { sent() != null })
        val eventId = sent()!!["event_id"] as String
        val messages = IbraqDatabase.instance.messageDAO()
        assertTrue(StandIn.waitFor(10) { runBlocking(Dispatchers.IO) { messages.getMessage(eventId) }?.status == MessageStatus.SENT })
    }
}
