/*
 * Sends a click on a document message to the chat listener as a SingleClick, but only while the
 * activity's shared edit bar flag is set; otherwise the click is ignored.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.SingleClick
import sa.t2.ibraq.ui.model.MessageChatView

internal class DocumentSelectClickListener(
    private val listener: (event: ChatListener) -> Unit,
    private val item: MessageChatView
) : View.OnClickListener {

  override fun onClick(v: View) {
    if (MessageListActivity.isMessageEditBarAppear) {
      listener.invoke(SingleClick(item))
    }
  }
}
