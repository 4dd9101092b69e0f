/*
 * Hands ViewModelProvider a MessageListViewModel bound to roomId.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the MessageListViewModel of one room.
 */
class MessageListFactoryModel(private val roomId: String) : ViewModelProvider.Factory {
    /**
     * Precondition: request only MessageListViewModel, because modelClass is never checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MessageListViewModel(roomId) as T
}
