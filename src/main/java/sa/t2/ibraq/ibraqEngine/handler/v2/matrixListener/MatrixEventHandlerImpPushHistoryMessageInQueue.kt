/*
 * For each entry in historyEventMessageQueue, launches an IO coroutine in the given scope that
 * inserts it as a history message. Null entries are logged, and the inserts are not awaited.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.helper.AppLogger

internal suspend fun MatrixEventHandlerImp.pushHistoryMessageInQueueTask(scope: CoroutineScope) {
  historyEventMessageQueue.forEach {
    if (it?.let { event ->
          scope.launch(Dispatchers.IO) {
            messageServiceInterface.insertHistoryMessage(event)
          }
        } == null
    ) {
      AppLogger.log(TAG, "Event is null")
    }
  }
}
