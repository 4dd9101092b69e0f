/*
 * Turns one ChatDetails UI state into screen effects. Loading toggles the progress indicator,
 * Error hides it and shows a general error toast, and SuccessCreateChat hides it and opens the
 * created chat.
 */
package sa.t2.ibraq.ui.chatDetails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toastAlert

class ChatDetailsUiStateHandler(private val collector: ChatDetailsUiStateCollector, private val scope: CoroutineScope) {

    suspend fun handle(state: ChatDetailsViewModel.ChatDetailsUiState) {
        when(state) {

            is ChatDetailsViewModel.ChatDetailsUiState.Loading -> {
                // If loadingProgress is null, neither show nor hide runs, and the same holds in
                // every other branch.
                if (state.loading) collector.details.loadingProgress?.show() else collector.details.loadingProgress?.hide()
            }

            // None leaves the screen unchanged.
            ChatDetailsViewModel.ChatDetailsUiState.None -> {
                // no implementation
            }

            ChatDetailsViewModel.ChatDetailsUiState.Error -> {
                collector.details.loadingProgress?.hide()
                // The error toast goes through the toastAlert extension on the passed scope, not
                // on the activity.
                scope.toastAlert(R.string.general_error)
            }

            is ChatDetailsViewModel.ChatDetailsUiState.SuccessCreateChat -> {
                collector.details.loadingProgress?.hide()
                // The chat opens in a new coroutine on Dispatchers.Main inside the passed scope.
                // As a result, handle returns at once, and a later state that collectLatest
                // receives does not cancel the opening.
                scope.launch(Dispatchers.Main) { collector.details.openCreatedChat(state) }
            }
        }
    }
}
