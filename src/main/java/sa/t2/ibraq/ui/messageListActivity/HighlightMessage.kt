package sa.t2.ibraq.ui.messageListActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.ui.messageListActivity.baseViewHolder.MessageBaseViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew

internal suspend fun MessageListActivity.highlightMessage(
    position: Int,
    isSearch: Boolean,
) = withContext<Unit>(Dispatchers.Main) {
    // Clears any earlier highlight so only one row is marked at a time.
    clearSelected()
    layoutManager.scrollToPosition(position)
    // Gives the scroll half a second to lay out the row before looking it up.
    delay(500)
    val viewHolder = listOfMessage?.findViewHolderForAdapterPosition(position)
        ?: run {
            // The item may not be laid out yet; look it up once more after a short wait.
            delay(1000)
            listOfMessage?.findViewHolderForAdapterPosition(position)
        }
    if (viewHolder != null) {
        selectedViewHolder = viewHolder
        // The two holder types expose different highlight calls, so each is handled separately.
        if (viewHolder is MessageBaseViewHolderNew) {
            viewHolder.handleHighLightSelection(true)
            countDowan(
                if (isSearch) 1000 else 3000,
                {},
                {
                    viewHolder.handleHighLightSelection(false)
                    // Cleared after the countdown so a later call does not act on this holder.
                    selectedViewHolder = null
                })
        } else if (viewHolder is MessageBaseViewHolder) {
            viewHolder.setHighLightSelect(true)
            countDowan(
                if (isSearch) 1000 else 3000,
                {},
                {
                    viewHolder.setHighLightSelect(false)
                    selectedViewHolder = null
                })
        }
    } else {
        // The item may not be laid out yet; look it up again after a short wait.
        delay(1000)
        listOfMessage?.findViewHolderForAdapterPosition(position)
    }
}
