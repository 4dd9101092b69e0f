/*
 * When the keyboard's search action fires, runs a search from position 0 in the activity's
 * lifecycle scope.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class SearchEditorActionListener(private val activity: MessageListActivity): TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.lifecycleScope.launch {
                // Resetting the shared position first makes searchDB receive 0.
                activity.currentPosition = 0
                activity.searchDB(activity.currentPosition, true)
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }
}
