/*
 * Collects unsent-message emissions from a flow and stores each one in
 * SendMessageHandler.listOfMessages keyed by message id. It then triggers reSync whenever no send
 * is in progress.
 */
package sa.t2.ibraq.services

import kotlinx.coroutines.flow.FlowCollector

import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

class UnSentCollector() : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A non-null value of another type makes this cast throw a ClassCastException.
        val entity = value as UnSentEntity?
        if (entity != null) {
            // Both branches store the entity under the same key, so a repeated id replaces the
            // older entry. Only new ids are logged, and a null id is skipped.
            if (!SendMessageHandler.listOfMessages.containsKey(entity.message_id)) {
                entity.message_id?.toLong()?.let {
                    SendMessageHandler.listOfMessages[it] = entity
                    AppLogger.log(SendMessageHandler.TAG,"Add new Item $it")
                }
            } else {
                entity.message_id?.let {
                    SendMessageHandler.listOfMessages[it.toLong()] = entity
                }
            }
        }
        // This check also runs for null emissions, so any emission can start a resync.
        if (!SendMessageHandler.isSending) {
            SendMessageHandler.reSync()
        }

    }
}
