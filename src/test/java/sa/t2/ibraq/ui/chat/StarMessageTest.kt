package sa.t2.ibraq.ui.chat

import android.content.Intent
import android.view.View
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
import sa.t2.ibraq.ui.starredMessages.StarredMessagesActivity

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StarMessageTest {

    @Test
    fun starredMessageIsListedUnderTheChatsStarredMessages() {
        val me = startWithStoredLogin("966501170001")
        val other = OtherUser("966502270001")
        val roomId = other.directChatAsAppWith(me)
        val eventId = other.send(roomId, "worth a star")
        val screen = openChat(roomId, eventId)

        select(screen, "worth a star").menu.performIdentifierAction(R.id.action_star, 0)
        val messages = IbraqDatabase.instance.messageDAO()
        assertTrue(StandIn.waitFor(10) { runBlocking(Dispatchers.IO) { messages.getMessage(eventId) }?.isStared == true })

        val details = Robolectric.buildActivity(ChatDetails::class.java,
            Intent(ApplicationProvider.getApplicationContext(), ChatDetails::class.java).putExtra("roomId", roomId)
        ).setup().get()
        details.findViewById<View>(R.id.txtViewStarredMessages).performClick()
        val starred = StandIn.opened(details, StarredMessagesActivity::class.java)
        assertTrue(StandIn.waitFor(30) { viewWithText(starred.findViewById(R.id.listOfStarredMessage), "worth a star") != null })
    }
}
