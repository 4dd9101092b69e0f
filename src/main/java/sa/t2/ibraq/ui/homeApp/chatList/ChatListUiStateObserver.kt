/*
 * Collects the fragment's view-model UI state and reacts to each state: it toggles the progress
 * bar while loading, shows a general error toast, or logs and opens the message list screen once a
 * chat is created. collectLatest cancels the handling of a state when a newer one arrives. The
 * function suspends until the flow ends or the caller is cancelled, and it returns at once if
 * model or uiState is null.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.homeApp.HomeAppViewModel.ChatListUiState
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

internal suspend fun ChatListFragment.observeChatListUiState(scope: CoroutineScope) {
    model?.uiState?.collectLatest {
        when (it) {
            is ChatListUiState.Loading -> {
                if (it.loading)
                    // view!! throws if the fragment has no view when a loading state arrives.
                    view!!.findViewById<ProgressBar>(R.id.progressBar).show()
                else
                    view!!.findViewById<ProgressBar>(R.id.progressBar).hide()
            }

            ChatListUiState.Error -> {
                scope.toastAlert(R.string.general_error)
            }

            is ChatListUiState.SuccessCreateChat -> {
                AppLogger.log(TAG, "OpenRoom-> open chat screen for selected room id")
                // The screen opens on the main dispatcher, whatever thread the collector runs on.
                scope.launch(Dispatchers.Main) {
                    activity?.openActivity(
                        MessageListActivity::class.java
                    ) { this.SuccessCreateChatBundle(it) }
                }

            }

            ChatListUiState.None -> Unit
        }
    }
}
