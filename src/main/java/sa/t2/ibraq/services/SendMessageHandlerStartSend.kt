package sa.t2.ibraq.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

internal suspend fun CoroutineScope.sendNext() {
    var key: Long? = null
    var msg: UnSentEntity? = null

    try {
        AppLogger.log(SendMessageHandler.TAG, "List Size: " + SendMessageHandler.listOfMessages.size)
        // On an empty map first() throws; the catch below then only logs, since key is still null.
        key = SendMessageHandler.listOfMessages.entries.first().key

        msg = SendMessageHandler.listOfMessages[key]
        // A missing entry counts as zero tries. At defaultTries or more the message is dropped
        // instead of sent, and its row ended so that it no longer holds back the queue.
        if ((msg?.n_tries ?: 0) >= SendMessageHandler.defaultTries) {
            AppLogger.log(SendMessageHandler.TAG, "Message raised max num tries the message will not handle ${msg?.message_id}")
            SendMessageHandler.listOfMessages.remove(key)
            SendMessageHandler.messageUnSendtDAO.delete(key)
            SendMessageHandler.reSync()
            return
        }

        msg?.apply {

            AppLogger.log(SendMessageHandler.TAG, "Unsent Message Not Null msgId:$message_id numTies:$n_tries")
            //-----  sending the message
            // if fail. hand the message over to handleFail
            if (!withContext(Dispatchers.Default) { SendMessageHandler.execute(key, this@apply) }) {
                // A failed send returns here without calling reSync.
                SendMessageHandler.handleFail(key, this)
                return
            }

            //-------- if success. remove from the list and sync again
            AppLogger.log(SendMessageHandler.TAG, "Success Send")
            withContext(Dispatchers.Default) {
                AppLogger.log(SendMessageHandler.TAG, "Remove From List")
                SendMessageHandler.listOfMessages.remove(key)
            }
            SendMessageHandler.reSync()
        }
    } catch (ex: Exception) {
        AppLogger.log(SendMessageHandler.TAG, "Exception " + ex.message)
        // handleFail runs only when both key and message were read before the exception.
        if (msg != null && key != null)
            SendMessageHandler.handleFail(key, msg)
    }
}
