/*
 * Checks in-chat search order. Five messages are sent one at a time, each waited into the local
 * database, and the chat is opened at the last. The test waits for all three "hay" rows, then
 * searches "needle" through the search menu item and the keyboard's search action. The view
 * model's searchPositionData first value is the found row. It is compared with each body's index
 * in the adapter snapshot: first the newer match, then the older one after the up button.
 */
package sa.t2.ibraq.ui.chat

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchInChatTest {

    @Test
    fun searchFindsTheNewestMatchThenTheOlderOne() {
        val me = startWithStoredLogin("966501170004")
        val other = OtherUser("966502270005")
        val roomId = other.directChatAsAppWith(me)
        // each message is stored before the next is sent, so the rows' order is the messages' order
        val messages = IbraqDatabase.instance.messageDAO()
        val last = listOf("needle one", "hay", "hay", "needle two", "hay").map { body ->
            other.send(roomId, body).also { id ->
                assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { messages.getMessage(id) } != null })
            }
        }.last()
        val screen = openChat(roomId, last)
        val rows = screen.messageChatAdapter
        // Waits for all three "hay" rows so the snapshot's indexes are final before they are
        // compared.
        assertTrue(StandIn.waitFor(30) { rows.snapshot().count { it?.body == "hay" } == 3 })
        // Index in the adapter snapshot, or -1 when no row has the body.
        fun rowOf(body: String) = rows.snapshot().indexOfFirst { it?.body == body }
        // First of the pair, null until a search has produced a position.
        fun found() = screen.viewModel.searchPositionData.value?.first

        shadowOf(screen).clickMenuItem(R.id.action_search)
        val field = screen.findViewById<EditText>(R.id.search_edit_text)
        field.setText("needle")
        // The search runs from the editor action, not from typing alone.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(StandIn.waitFor(10) { found() != null })
        assertEquals(rowOf("needle two"), found())

        screen.findViewById<View>(R.id.search_up_btn).performClick()
        // Waits for the position to move off the newer match before checking where it landed.
        assertTrue(StandIn.waitFor(10) { found() != rowOf("needle two") })
        assertEquals(rowOf("needle one"), found())
    }
}
