/*
 * Feeds each paged message snapshot into the chat adapter; collectLatest drops a superseded
 * snapshot.
 */
package sa.t2.ibraq.ui.messageListActivity

import kotlinx.coroutines.flow.collectLatest

suspend fun MessageListActivity.collectAllMessages(){
    viewModel.allMessages.collectLatest {
        messageChatAdapter.submitData(it)
    }
}
