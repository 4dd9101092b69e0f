/*
 * Handles clicks on a location message's image: in edit-bar mode the message is selected through
 * SingleClick, and otherwise an OpenMap event carries the location.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenMap
import sa.t2.ibraq.ui.messageListActivity.adapter.SingleClick
import sa.t2.ibraq.ui.model.MessageChatView

internal class LocationImageClickListener(
    private val listener: (event: ChatListener) -> Unit,
    private val item: MessageChatView,
    private val location: List<String>
) : View.OnClickListener {

  override fun onClick(v: View) {
    if (MessageListActivity.isMessageEditBarAppear) {
      listener.invoke(SingleClick(item))
    } else {
      // The location list must hold at least two entries, and indices 0 and 1 are passed in that
      // order.
      listener.invoke(OpenMap(location[0], location[1]))
    }
  }
}
