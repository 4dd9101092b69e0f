/*
 * Turns presses on an image message body into chat events that carry this item.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.messageListActivity.adapter.SingleClick
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.ImageAPILoading

class ImageViewTapListener(
    private val listener: (ChatListener) -> Unit,
    private val item: MessageChatView?
) :
    ImageAPILoading.ImageViewListener {
    /**
     * A long press sends LongClick and a single press sends SingleClick. Neither checks the
     * message type or the edit bar state, unlike the row-level click listeners.
     */
    override fun onLongPress() {
        listener(LongClick(item!!))
    }

    override fun onSinglePress() {
        listener(SingleClick(item!!))
    }

}
