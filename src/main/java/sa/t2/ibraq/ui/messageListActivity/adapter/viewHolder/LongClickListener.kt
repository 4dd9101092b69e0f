/*
 * Turns a long press on a message row into a LongClick action for the chat listener and consumes
 * the event; item must be non-null by then, as !! throws.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView

class LongClickListener(
    private val listener: (action: ChatListener) -> Unit,
    private val item: MessageChatView?,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        listener.invoke(LongClick(item!!))
        return true
    }
}
