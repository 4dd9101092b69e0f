package sa.t2.ibraq.ui.messageListActivity.viewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

import sa.t2.ibraq.db.enum_.MessageStatus

/**
 * Sends a READ acknowledgement for one message in this room and returns the Deferred result.
 */
fun MessageListViewModel.sendReadAck(messageId: String) = CoroutineScope(Job()).async {
    messageStatusRepo.sendAck(messageId, roomId, MessageStatus.READ)
}
