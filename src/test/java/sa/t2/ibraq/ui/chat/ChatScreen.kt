package sa.t2.ibraq.ui.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import java.time.Duration

/** The chat screen of [roomId] once the room and the message [eventId] are stored. */
fun openChat(roomId: String, eventId: String): MessageListActivity {
    val db = IbraqDatabase.instance
    assertTrue(StandIn.waitFor(30) {
        runBlocking(Dispatchers.IO) { db.roomDAO().isRoomExist(roomId) && db.messageDAO().getMessage(eventId) != null }
    })
    val intent = Intent(ApplicationProvider.getApplicationContext(), MessageListActivity::class.java)
        .putExtra(MessageListActivity.ROOM_ID, roomId)
    return Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
}

/** The view of [list] showing [text], as the list's window lays it out (on its next frame). */
fun viewWithText(list: RecyclerView, text: String): View? {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    fun find(view: View): View? = when {
        view is TextView && view.isShown && view.text?.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    return find(list)
}

/** Long-presses the message showing [text] and gives the action mode it starts. */
fun select(screen: MessageListActivity, text: String): android.view.ActionMode {
    var view: View? = null
    assertTrue(StandIn.waitFor(30) { view = viewWithText(screen.findViewById(R.id.listOfMessage), text); view != null })
    view!!.performLongClick()
    assertTrue(StandIn.waitFor(10) { screen.mActionMode != null })
    return screen.mActionMode!!
}
