/*
 * Creates StarredMessagesViewModel for roomId when the provider asks for that class.
 */
package sa.t2.ibraq.ui.starredMessages.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds StarredMessagesViewModel for the room whose starred messages are listed.
 */
class StarredMessagesFactoryModel(
    var roomId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself as the requested
        // class.
        return if (modelClass.isAssignableFrom(StarredMessagesViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            StarredMessagesViewModel(roomId) as T
        } else {
            // Any unrelated class throws.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
