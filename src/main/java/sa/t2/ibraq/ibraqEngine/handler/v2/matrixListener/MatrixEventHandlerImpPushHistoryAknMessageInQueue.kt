/*
 * For each entry in historyEventAknQueue, launches an IO coroutine in the caller's scope that runs
 * the acknowledgement handler with handle(true). These jobs may run concurrently and are not
 * awaited.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.handler.UpdateMessageAknHanlder
import sa.t2.ibraq.helper.AppLogger

internal suspend fun MatrixEventHandlerImp.pushHistoryAknMessageInQueue(scope: CoroutineScope) {
  historyEventAknQueue.forEach {
    // let returns the launched Job, so the null check is true only when the queue entry itself is
    // null.
    if (it?.let { event ->
          scope.launch(Dispatchers.IO) {
            val updateMessageAknHanlder = UpdateMessageAknHanlder(
                event,
                ServiceLocator.messageAknRepo,
                ServiceLocator.messageRepo_v2,
                ServiceLocator.roomRepo
            )
            updateMessageAknHanlder.handle(true)

          }
        } == null
    ) {
      AppLogger.log(TAG, "Event is null")
    }
  }
}
