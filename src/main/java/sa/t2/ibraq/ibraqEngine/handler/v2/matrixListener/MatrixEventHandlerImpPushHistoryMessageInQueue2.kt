/*
 * Empties two history queues concurrently on the default dispatcher and hands each item to
 * eventModelHandler through callProtocolUpdate's callback. Raw history events are first wrapped in
 * an EventModel whose type is resolved against myUserId, while acknowledgement entries already are
 * EventModels. coroutineScope waits for both loops, so the call suspends until both queues are
 * drained, and the returned Job is the second loop's, already complete.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.model.EventModel

// Drains the history message queue and the history acknowledgement queue on the default dispatcher.
suspend fun MatrixEventHandlerImp.pushHistoryMessageInQueue2(): Job = coroutineScope {
    AppLogger.log(TAG, "History Message Queue Size ${historyEventMessageQueue.size}")
    launch(Dispatchers.Default) {
        while (historyEventMessageQueue.size > 0 && historyEventMessageQueue.peek() != null) {
            try {
                // A null result from poll is skipped by the let.
                val firstEventModel = historyEventMessageQueue.poll()
                firstEventModel?.let {
                    // When callProtocolUpdate is null, the polled item is discarded unprocessed.
                    callProtocolUpdate?.callback {
                        eventModelHandler(EventModel(MessageAdapter.getEventType(it.event, myUserId), it.event))
                    }
                }
            } catch (e: Exception) {
                // A failure on one item is logged, and the loop continues with the next.
                AppLogger.log(TAG, "History Message Loop Error: ${e.localizedMessage}")
            }
        }
    }

    AppLogger.log(TAG, "History Akn Message Queue Size ${historyEventAknQueue.size}")
    launch(Dispatchers.Default) {
        while (historyEventAknQueue.size > 0 && historyEventAknQueue.peek() != null) {
            try {
                val model = historyEventAknQueue.poll()
                model?.let {
                    callProtocolUpdate?.callback {
                        eventModelHandler(it)
                    }
                }
            } catch (e: Exception) {
                AppLogger.log(TAG, "History Akn Message Loop Error: ${e.localizedMessage}")
            }
        }
    }
}
