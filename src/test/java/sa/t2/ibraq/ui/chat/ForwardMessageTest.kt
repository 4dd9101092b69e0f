/*
 * Checks that content reaches a chat chosen in ShareToActivity. Each test ends in sendTo, which
 * picks a target row and presses send. Each then polls the server's room events with sentTo. Two
 * tests start from a chat message's forward action. The third starts from an ACTION_SEND text
 * intent, checks that the package manager routes it to ShareToActivity, and builds that activity
 * with it. The contact test seeds the local contact table and user list first, so a contact with
 * no room yet is offered as a target.
 */
package sa.t2.ibraq.ui.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.ChatShareView
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.ContactEntity
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.shareTo.ShareToActivity
import sa.t2.ibraq.ui.shareTo.ShareToAdapter
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ForwardMessageTest {

    /** Taps the "send to" row that [matches], once the window lays it out, and sends. */
    private fun sendTo(share: ShareToActivity, matches: (ChatShareView) -> Boolean) {
        val list = share.findViewById<RecyclerView>(R.id.recycleView)
        // Advances the main looper 20 ms per call so rows get laid out. It pairs each attached
        // child with the filteredList item at that child's adapter position, so the adapter must
        // show filteredList in order.
        fun target(): View? {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Returns null while the adapter is not yet set, which keeps the wait polling.
            val rows = (list.adapter as ShareToAdapter?)?.filteredList ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { matches(rows[list.getChildAdapterPosition(it)]) }
        }
        // Waits until a matching row is attached before tapping, and calls target again to get a
        // fresh view.
        assertTrue(StandIn.waitFor(30) { target() != null })
        target()!!.performClick()
        share.findViewById<View>(R.id.btnSend).performClick()
    }

    /**
     * Counts an event whose msgtype matches and whose body contains the text; contains also
     * accepts a body that wraps the text.
     */
    private fun sentTo(roomId: String, msgtype: String, text: String) = StandIn.server.roomEvents(roomId).any {
        val content = it["content"] as Map<*, *>?
        content?.get("msgtype") == msgtype && content["body"].toString().contains(text)
    }

    @Test
    fun forwardedMessageIsSentToTheChosenChat() {
        val me = startWithStoredLogin("966501170003")
        val from = OtherUser("966502270003")
        val to = OtherUser("966502270004")
        val roomId = from.directChatAsAppWith(me)
        val targetId = to.directChatAsAppWith(me)
        val screen = openChat(roomId, from.send(roomId, "pass it on"))
        // Waits until the target room is stored locally, so the share screen can list it.
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().isRoomExist(targetId) } })

        select(screen, "pass it on").menu.performIdentifierAction(R.id.action_forward, 0)
        // Here the ChatShareView's eventId holds a room id, which is why it is compared with
        // targetId.
        sendTo(StandIn.opened(screen, ShareToActivity::class.java)) { it.eventId == targetId }

        assertTrue(StandIn.waitFor(30) { sentTo(targetId, "m.forward", "pass it on") })
    }

    @Test
    fun forwardToAContactWithoutAChatMakesTheChatAndSendsIt() {
        val me = startWithStoredLogin("966501170005")
        val from = OtherUser("966502270005")
        val to = OtherUser("966502270006")
        runBlocking(Dispatchers.IO) { // a phone contact who uses the app, as contact sync stores it
            IbraqDatabase.instance.contactDAO().insert(ContactEntity(phone = to.phone, name = "Nora"))
            // Registers the contact's phone through the user API, alongside the contact row just
            // inserted.
            UserRepo(NetworkService.makeIbraqService()).addUsersFromAPI(ContactModel(arrayListOf(to.phone)))
        }
        val roomId = from.directChatAsAppWith(me)
        val screen = openChat(roomId, from.send(roomId, "pass it to Nora"))

        select(screen, "pass it to Nora").menu.performIdentifierAction(R.id.action_forward, 0)
        // The row is matched by mobileNumber holding the user's id, not a phone.
        sendTo(StandIn.opened(screen, ShareToActivity::class.java)) { it.mobileNumber == to.userId }

        // Any of the recipient's rooms counts, because the forward creates the chat and its id is
        // not known to the test.
        assertTrue(StandIn.waitFor(30) { StandIn.server.roomsOf(to.userId).any { sentTo(it, "m.forward", "pass it to Nora") } })
    }

    @Test
    fun plainTextSharedFromAnotherAppIsSentToTheChosenChat() {
        val me = startWithStoredLogin("966501170007")
        val roomId = OtherUser("966502270007").directChatAsAppWith(me)
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().isRoomExist(roomId) } })

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "worth a read")
        // single() fails unless exactly one activity handles plain-text ACTION_SEND.
        val handler = app.packageManager.queryIntentActivities(send, 0).single().activityInfo
        assertEquals(ShareToActivity::class.java.name, handler.name)
        // setClassName makes the intent explicit for the resolved handler before the activity is
        // built with it.
        sendTo(Robolectric.buildActivity(ShareToActivity::class.java, send.setClassName(app, handler.name)).setup().get()) { it.eventId == roomId }

        assertTrue(StandIn.waitFor(30) { sentTo(roomId, "m.text", "worth a read") })
    }
}
