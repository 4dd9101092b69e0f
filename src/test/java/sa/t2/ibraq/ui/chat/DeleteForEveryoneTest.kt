/*
 * Checks deleting one's own message for everyone. The test logs in, lets another user open a
 * direct chat and post, opens the chat, and types and sends its own message. It finds that message
 * on the server by its body and waits until an adapter row carries the server's event id. It then
 * deletes through the row's menu and the confirmation dialog's neutral button. It passes once the
 * server holds a redaction of that event and the local row's type is DELETE.
 */
package sa.t2.ibraq.ui.chat

import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.startWithStoredLogin

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeleteForEveryoneTest {

    @Test
    fun ownMessageDeletedForEveryoneIsRedactedOnTheServer() {
        val me = startWithStoredLogin("966501170002")
        val other = OtherUser("966502270002")
        val roomId = other.directChatAsAppWith(me)
        val screen = openChat(roomId, other.send(roomId, "hi"))
        screen.findViewById<EditText>(R.id.edtMessage).setText("take this back")
        screen.findViewById<android.view.View>(R.id.ui_pattern_view_send_msg).performClick()
        // Scans the room's server events for one whose content body matches; an event without
        // content gives null and is skipped.
        fun sent() = StandIn.server.roomEvents(roomId).firstOrNull { (it["content"] as Map<*, *>?)?.get("body") == "take this back" }
        assertTrue(StandIn.waitFor(30) { sent() != null })
        val eventId = sent()!!["event_id"] as String
        // Waits for a row carrying the server's event id, so the delete acts on the event that the
        // redaction check names.
        assertTrue(StandIn.waitFor(30) { screen.messageChatAdapter.snapshot().any { it?.eventId == eventId } })

        select(screen, "take this back").menu.performIdentifierAction(R.id.action_delete, 0)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEUTRAL).performClick()

        assertTrue(StandIn.waitFor(30) {
            // A redaction counts only if its redacts field names this exact event.
            StandIn.server.roomEvents(roomId).any { it["type"] == "m.room.redaction" && it["redacts"] == eventId }
        })
        val messages = IbraqDatabase.instance.messageDAO()
        // The local row must end as type DELETE, not merely vanish; a missing row gives null and
        // fails.
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { messages.getMessage(eventId) }?.type == MessageType.DELETE })
    }
}
