package sa.t2.ibraq.ui.chat

import android.Manifest
import android.app.Application
import android.graphics.Rect
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fxn.pix.Pix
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
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

/** The chat screen at a phone's size. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun View.inWindow(): Rect {
        val xy = IntArray(2).also { getLocationInWindow(it) }
        return Rect(xy[0], xy[1], xy[0] + width, xy[1] + height)
    }

    /** The chat of a new user with [otherPhone], open once [messages] (giving the last's id) are in it. */
    private fun chatAfter(phone: String, otherPhone: String, messages: OtherUser.(String) -> String): MessageListActivity {
        val me = startWithStoredLogin(phone)
        val other = OtherUser(otherPhone)
        val roomId = other.directChatAsAppWith(me)
        return openChat(roomId, other.messages(roomId))
    }

    @Test
    fun aLongChatOpensAtItsNewestMessageBetweenHeaderAndComposer() {
        val screen = chatAfter("966501170101", "966502270101") { roomId ->
            val messages = IbraqDatabase.instance.messageDAO()
            (1..40).map { send(roomId, "message $it") }.last().also { id ->
                assertTrue(StandIn.waitFor(60) { runBlocking(Dispatchers.IO) { messages.getMessage(id) } != null })
            }
        }
        val window = screen.window.decorView.inWindow()
        val header = screen.findViewById<View>(R.id.app_bar_layout).inWindow()
        val composer = screen.findViewById<View>(R.id.recordingView).inWindow()
        var newest: View? = null
        assertTrue(StandIn.waitFor(30) { newest = viewWithText(screen.findViewById(R.id.listOfMessage), "message 40"); newest != null })
        val row = newest!!.inWindow()
        assertTrue("newest at $row, header $header, composer $composer", row.top >= header.bottom && row.bottom <= composer.top)
        for (id in listOf(R.id.edtMessage, R.id.ui_pattern_view_send_msg, R.id.btnAttachement, R.id.openCam)) {
            val view = screen.findViewById<View>(id)
            assertTrue("${view.javaClass.simpleName} at ${view.inWindow()}", view.isShown && window.contains(view.inWindow()))
        }

        // the attach button opens the attachment menu, the camera button the camera
        screen.findViewById<View>(R.id.btnAttachement).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.menu_attachments).visibility)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.openCam).performClick()
        assertEquals(Pix::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }
}
