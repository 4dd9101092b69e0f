/*
 * Forwards a row tap as a SingleClick for this item, but only while the message edit bar is shown.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.SingleClick
import sa.t2.ibraq.ui.model.MessageChatView

class ItemClickListener(private val item: MessageChatView?, private val listener: (ChatListener) -> Unit) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Deleted messages and call messages are excluded from selection. A tap on them does
        // nothing, even while the edit bar is showing.
        if (item?.type !in arrayOf(MessageType.DELETE, MessageType.CALL_MESSAGE))
            if (MessageListActivity.isMessageEditBarAppear)
                listener(SingleClick(item!!))
    }
}
