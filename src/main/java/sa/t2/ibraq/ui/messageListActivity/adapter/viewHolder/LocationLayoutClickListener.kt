/*
 * Gives a click on the location message's layout the same behavior as the image listener: select
 * while the edit bar is shown, otherwise open the map.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenMap
import sa.t2.ibraq.ui.messageListActivity.adapter.SingleClick
import sa.t2.ibraq.ui.model.MessageChatView

internal class LocationLayoutClickListener(
    private val listener: (event: ChatListener) -> Unit,
    private val item: MessageChatView,
    private val location: List<String>
) : View.OnClickListener {

  override fun onClick(v: View) {
    if (MessageListActivity.isMessageEditBarAppear) {
      listener(SingleClick(item))
    } else {
      // Needs at least two location entries, and the first two become the two OpenMap arguments
      // unchanged.
      listener(OpenMap(location[0], location[1]))
    }
  }
}
