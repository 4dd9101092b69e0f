/*
 * Forwards a row long press as a LongClick for this item, except for deleted messages and call
 * messages.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView

class ItemLongClickListener(
    private val item: MessageChatView?,
    private val listener: (ChatListener) -> Unit
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (item?.type !in arrayOf(MessageType.DELETE, MessageType.CALL_MESSAGE))
            listener(LongClick(item!!))
        // Returns true even when no event is sent. This marks the long press as consumed, so
        // Android does not also fire the view's click handler.
        return true
    }
}
