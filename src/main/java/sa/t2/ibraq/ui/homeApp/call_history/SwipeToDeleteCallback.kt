package sa.t2.ibraq.ui.homeApp.call_history

import android.content.Context

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A row swiped left or right is reported with its adapter position, for the caller to delete.
 */
class SwipeToDeleteCallback(
    private val context: Context,
    private val onSwiped: (RecyclerView.ViewHolder, Int) -> Unit
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwiped(viewHolder, viewHolder.adapterPosition)
    }
}
