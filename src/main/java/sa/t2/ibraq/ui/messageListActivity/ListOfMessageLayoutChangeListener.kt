/*
 * Layout listener that scrolls the message list to offset changes in its bottom edge.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.view.View
import kotlin.math.abs

class ListOfMessageLayoutChangeListener(private val activity: MessageListActivity): View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Shift the list by the change of its bottom edge so the visible messages stay in place
        val dy = oldBottom - bottom
        if (abs(dy) > 0) {
            // Posting defers the scroll until after the current layout pass.
            activity.listOfMessage?.post {
                // When the bottom moves up (dy > 0), it scrolls by the full dy. When the bottom
                // moves down, it scrolls by dy only if the tracked offset is at least as large;
                // otherwise it scrolls by the offset. Example: dy -300 with offset 120 scrolls by
                // the offset.
                if (dy > 0 || abs(activity.verticalScrollOffset.get()) >= abs(dy)) {
                    activity.listOfMessage?.scrollBy(0, dy)
                } else {
                    activity.listOfMessage?.scrollBy(0, activity.verticalScrollOffset.get())
                }
            }
        }
    }
}
