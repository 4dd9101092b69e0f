/*
 * Calls the view model's openRoom for the given user id on the Default dispatcher and suspends
 * until it returns.
 */
package sa.t2.ibraq.ui.messageListActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenRoomAction(private val activity: MessageListActivity, private val userId: String) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Default) {
            activity.viewModel.openRoom(userId)
        }
    }
}
