/*
 * Forwards a long press on a document message to the chat listener as a LongClick event.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView

internal class DocumentLongClickListener(
    private val listener: (event: ChatListener) -> Unit,
    private val item: MessageChatView?
) : View.OnLongClickListener {

  override fun onLongClick(v: View): Boolean {
    // The item must be non-null here, or the assertion throws.
    listener(LongClick(item!!))

    // Returning true consumes the press.
    return true
  }
}
