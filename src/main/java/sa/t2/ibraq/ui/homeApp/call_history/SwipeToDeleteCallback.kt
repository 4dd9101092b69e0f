package sa.t2.ibraq.ui.homeApp.call_history

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a row be swiped away to either side and reports the swiped holder and its adapter
 * position to onSwiped; rows cannot be dragged.
 */
class SwipeToDeleteCallback(
    val context: Context,
    private val onSwiped: (RecyclerView.ViewHolder, Int) -> Unit
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwiped.invoke(viewHolder, viewHolder.adapterPosition)
    }
}
