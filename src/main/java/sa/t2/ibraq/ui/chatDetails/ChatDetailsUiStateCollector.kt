/*
 * Collects the view model's UI state with collectLatest, so a newer state cancels a handler still
 * running, and passes each state to a fresh ChatDetailsUiStateHandler.
 */
package sa.t2.ibraq.ui.chatDetails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ChatDetailsUiStateCollector(val details: ChatDetails) {

    suspend fun collect(scope: CoroutineScope) {
        details.viewModel.uiState.collectLatest {
            ChatDetailsUiStateHandler(this, scope).handle(it)
        }
    }

}
