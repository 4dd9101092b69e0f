/*
 * Checks that a starred message is listed among the chat's starred messages and opens the chat at
 * itself. The test stars a received message through its row menu and waits for isStared in the
 * local database. It sends 20 newer messages and waits for the newest to be stored. It then builds
 * ChatDetails for the room, opens the starred list, and taps the row's date. It passes once the
 * opened chat shows the starred message.
 */
package sa.t2.ibraq.ui.chat

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.starredMessages.StarredMessagesActivity

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StarMessageTest {

    @Test
    fun starredMessageIsListedUnderTheChatsStarredMessagesAndOpensTheChatAtIt() {
        val me = startWithStoredLogin("966501170001")
        val other = OtherUser("966502270001")
        val roomId = other.directChatAsAppWith(me)
        val eventId = other.send(roomId, "worth a star")
        val screen = openChat(roomId, eventId)

        select(screen, "worth a star").menu.performIdentifierAction(R.id.action_star, 0)
        val messages = IbraqDatabase.instance.messageDAO()
        // Starring is confirmed in the local row before the later messages arrive.
        assertTrue(StandIn.waitFor(10) { runBlocking(Dispatchers.IO) { messages.getMessage(eventId) }?.isStared == true })
        // newer messages push it out of the chat's first screen
        val newest = (1..20).map { other.send(roomId, "later $it") }.last()
        // Only the newest is awaited; the assertion needs its row stored before the details screen
        // opens.
        assertTrue(StandIn.waitFor(60) { runBlocking(Dispatchers.IO) { messages.getMessage(newest) } != null })

        // ChatDetails is built directly with the room id under the "roomId" extra.
        val details = Robolectric.buildActivity(ChatDetails::class.java,
            Intent(ApplicationProvider.getApplicationContext(), ChatDetails::class.java).putExtra("roomId", roomId)
        ).setup().get()
        details.findViewById<View>(R.id.txtViewStarredMessages).performClick()
        val starred = StandIn.opened(details, StarredMessagesActivity::class.java)
        var row: View? = null
        // The lambda keeps the found text view in row for the tap that follows.
        assertTrue(StandIn.waitFor(30) { row = viewWithText(starred.findViewById(R.id.listOfStarredMessage), "worth a star"); row != null })

        // a tap on its row (on the row's date) opens the chat at the message
        StandIn.tap(generateSequence(row) { it.parent as? View }.first { it.parent is RecyclerView }.findViewById(R.id.txtViewLastMessageDate))
        val chat = StandIn.opened(starred, MessageListActivity::class.java)
        assertTrue(StandIn.waitFor(30) { viewWithText(chat.findViewById(R.id.listOfMessage), "worth a star") != null })
    }
}
