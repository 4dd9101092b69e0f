package sa.t2.ibraq.ui

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

@RunWith(AppTestRunner::class)
class ReadAckTest {

    @Test
    fun openingTheChatTellsTheSenderItWasRead() {
        val me = startWithStoredLogin("966501120003")
        val other = OtherUser("966502220003")
        val roomId = other.directChatAsAppWith(me)
        val eventId = other.send(roomId, "have you seen this")
        val db = IbraqDatabase.instance
        assertTrue(StandIn.waitFor(30) {
            runBlocking(Dispatchers.IO) { db.messageDAO().getMessage(eventId) != null && db.roomDAO().isRoomExist(roomId) }
        })

        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageListActivity::class.java)
            .putExtra(MessageListActivity.ROOM_ID, roomId)
        Robolectric.buildActivity(MessageListActivity::class.java, intent).setup()

        fun readAck() = StandIn.server.roomEvents(roomId).any {
            val content = it["content"] as Map<*, *>
            it["sender"] == me && content["msgtype"] == MessageType.MESSAGE_DELIVERY.code && JSONObject(content["body"] as String).let { body ->
                body.getString("messageId") == eventId && body.getInt("status") == MessageStatus.READ.code
            }
        }
        // The screen spaces its receipts with delay(): the main looper's clock moves only when told.
        assertTrue(StandIn.waitFor(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); readAck() })
    }
}
