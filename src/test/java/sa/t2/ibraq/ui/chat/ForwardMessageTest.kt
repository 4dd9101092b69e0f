package sa.t2.ibraq.ui.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.shareTo.ShareToActivity
import sa.t2.ibraq.ui.shareTo.ShareToAdapter

@RunWith(AppTestRunner::class)
class ForwardMessageTest {

    @Test
    fun forwardedMessageIsSentToTheChosenChat() {
        val me = startWithStoredLogin("966501170003")
        val from = OtherUser("966502270003")
        val to = OtherUser("966502270004")
        val roomId = from.directChatAsAppWith(me)
        val targetId = to.directChatAsAppWith(me)
        val screen = openChat(roomId, from.send(roomId, "pass it on"))
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().isRoomExist(targetId) } })

        select(screen, "pass it on").menu.performIdentifierAction(R.id.action_forward, 0)
        val share = StandIn.opened(screen, ShareToActivity::class.java)
        val list = share.findViewById<RecyclerView>(R.id.recycleView)
        fun target(): View? {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val rows = (list.adapter as ShareToAdapter?)?.filteredList ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { rows[list.getChildAdapterPosition(it)].eventId == targetId }
        }
        assertTrue(StandIn.waitFor(30) { target() != null })
        target()!!.performClick()
        share.findViewById<View>(R.id.btnSend).performClick()

        assertTrue(StandIn.waitFor(30) {
            StandIn.server.roomEvents(targetId).any {
                val content = it["content"] as Map<*, *>?
                content?.get("msgtype") == "m.forward" && content["body"].toString().contains("pass it on")
            }
        })
    }
}
