/*
 * Checks the receive path end to end: one user starts the app from a stored login, a second user
 * opens a direct chat with them and sends a text, and the test polls the local database. It then
 * compares the stored body and room with what was sent.
 */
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
import sa.t2.ibraq.startWithStoredLogin

@RunWith(AppTestRunner::class)
class ReceiveMessageTest {

    @Test
    fun messageFromAnotherUserLandsInTheChat() {
        val me = startWithStoredLogin("966501120001")
        val other = OtherUser("966502220001")
        val roomId = other.directChatAsAppWith(me)
        val eventId = other.send(roomId, "hello from the other side")

        val db = IbraqDatabase.instance
        // The message and its room are polled together, so the read below runs only after both
        // rows are stored. runBlocking on Dispatchers.IO blocks the test while the DAO calls run.
        assertTrue(StandIn.waitFor(30) {
            runBlocking(Dispatchers.IO) { db.messageDAO().getMessage(eventId) != null && db.roomDAO().isRoomExist(roomId) }
        })
        val message = runBlocking(Dispatchers.IO) { db.messageDAO().getMessage(eventId) }!!
        assertEquals("hello from the other side", message.body)
        assertEquals(roomId, message.roomId)
    }
}
