/*
 * Leaves a gap below each row but the last and paints the divider into that gap. getItemOffsets
 * reserves space equal to the drawable's intrinsic height, and onDraw draws the drawable at each
 * child's bottom edge. Both use the same position check, so the gaps and the painted dividers line
 * up.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws drawableRes as a divider below every row but the last, starting inset pixels from the
 * row's start edge (the left in left-to-right layouts, the right in right-to-left ones).
 */
class DividerDecoration(
    context: Context,
    drawableRes: Int,
    private val inset: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * Null when the resource can't be loaded; then no space is reserved and nothing is drawn.
     */
    private val divider: Drawable? = ContextCompat.getDrawable(context, drawableRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // A row being removed reports position -1, which falls outside 0 until last. With 5 items,
        // last is 4, so rows 0 to 3 get the gap.
        outRect.set(0, 0, 0, if (position in 0 until last) divider?.intrinsicHeight ?: 0 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val rtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL
        val left = parent.paddingLeft + if (rtl) 0 else inset
        val right = parent.width - parent.paddingRight - if (rtl) inset else 0
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in 0 until last) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // translationY is added so the divider follows a row while it animates.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            drawable.setBounds(left, top, right, top + drawable.intrinsicHeight)
            drawable.draw(c)
        }
    }
}
