/*
 * Adds reply-by-swipe to the message list through ItemTouchHelper. getSwipeDirs blocks rows that
 * have no message, and onSwiped hands the message to the SwipeControllerActions callback and then
 * rebinds the row. Both go through messageOf, which checks the newer holder type before the older
 * one.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.ui.messageListActivity.baseViewHolder.MessageBaseViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * A swipe to the right on a message row asks for the reply bar of that message; the row then
 * springs back. Rows without a message (separators) don't swipe.
 */
class MessageSwipeAction(
    private val context: Context,
    private val swipeControllerActions: SwipeControllerActions
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    abstract class SwipeControllerActions {
        abstract fun showReplyUI(msgView: MessageChatView?)
    }

    /**
     * A holder of neither type, or one carrying no message, gives null.
     */
    private fun messageOf(viewHolder: RecyclerView.ViewHolder): MessageChatView? =
        (viewHolder as? MessageBaseViewHolderNew)?.originalMsg
            ?: (viewHolder as? MessageBaseViewHolder)?.messageChatView

    /**
     * Returning 0 disables swiping for that row; otherwise the right-only direction from the
     * constructor applies.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (messageOf(viewHolder) == null) 0 else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Marking the row as changed after the callback makes the adapter rebind it, so the swiped
        // row is drawn in place again.
        swipeControllerActions.showReplyUI(messageOf(viewHolder))
        (viewHolder.itemView.parent as? RecyclerView)?.adapter?.notifyItemChanged(viewHolder.adapterPosition)
    }
}
