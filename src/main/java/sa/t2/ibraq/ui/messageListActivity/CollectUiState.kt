/*
 * Turns view-model UI states into activity effects: Loading shows or hides the progress indicator,
 * Error hides it and shows a toast, and SuccessCreateChat opens MessageListActivity for the new
 * room and finishes this one. With collectLatest, a newer state cancels unfinished handling of the
 * previous one.
 */
package sa.t2.ibraq.ui.messageListActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel.MessageListUIState

suspend fun CoroutineScope.collectUiState(activity: MessageListActivity){
    activity.viewModel.uiState.collectLatest {
        when(it){
            is MessageListUIState.Loading -> {
                // A null loading flag is treated as false, so the indicator is hidden.
                if (it.loading == true) activity.loadingProgress?.show() else activity.loadingProgress?.hide()
            }
            MessageListUIState.None -> {}
            MessageListUIState.Error -> {
                activity.loadingProgress?.hide()
                toastAlert(R.string.general_error)
            }
            is MessageListUIState.SuccessCreateChat -> {
                activity.loadingProgress?.dismiss()
                activity.openActivity(MessageListActivity::class.java){
                    putString(MessageListActivity.ROOM_ID, it.room.id)
                }
                // Finishing after launching leaves the new room's screen in place of this one.
                activity.finish()
            }
        }
    }
}
