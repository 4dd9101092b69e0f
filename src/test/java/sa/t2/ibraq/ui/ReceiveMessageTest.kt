package sa.t2.ibraq.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.PreferencesHelper

@RunWith(AppTestRunner::class)
class ReceiveMessageTest {

    @Test
    fun messageFromAnotherUserLandsInTheChat() {
        SmsVerificationTest().verifiedScreen("0501110004")
        val other = OtherUser("966502220004")
        val roomId = other.directChatWith(PreferencesHelper.userID)
        val eventId = other.send(roomId, "hello from the other side")

        val dao = IbraqDatabase.instance.messageDAO()
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { dao.getMessage(eventId) } != null })
        val message = runBlocking(Dispatchers.IO) { dao.getMessage(eventId) }!!
        assertEquals("hello from the other side", message.body)
        assertEquals(roomId, message.roomId)
    }
}
