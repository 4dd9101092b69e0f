/*
 * Marks every unread message of the current room as read. It takes the unread ids from messageRep
 * and starts one async read-ack per id, pausing 200 ms before each launch. So 5 ids add about 1 s
 * before awaitAll. It then sets isFirstReadStatusFinish.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

import sa.t2.ibraq.helper.AppLogger

suspend fun MessageListViewModel.getMessagesUnReadCoroutine() {
    coroutineScope {

        val messagesThatNeedMarkAsRead = messageRep.getUnreadMessages(roomId)

        AppLogger.log(TAG, "List of unread messages " + messagesThatNeedMarkAsRead.size)
        // mark all pending messages as read
        messagesThatNeedMarkAsRead.map { msgId ->
            AppLogger.log(TAG, "Mark Message as read, msgID=$msgId")
            delay(200)
            async {
                // Catching here logs and swallows a failed ack, so it does not cancel the sibling
                // acks that share this coroutineScope.
                try {
                    sendReadAck(msgId).await()
                    roomMatrix?.markAllAsRead(null)
                } catch (e: java.lang.Exception) {
                    AppLogger.log(TAG, "getMessagesUnRead() sendReadReceipt or sendPrivateReadReceipt throw error=" + e.message)
                }

            }
        }.awaitAll()
        AppLogger.log(TAG, "getMessagesUnRead() finish")
        isFirstReadStatusFinish = true
    }

}
