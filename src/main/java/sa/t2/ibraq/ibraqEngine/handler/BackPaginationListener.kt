/*
 * Receives timeline events during back pagination and passes room message events to the shared
 * event handler as history, each on its own coroutine in an IO-dispatcher scope. Null events and
 * events of any other type are only logged. A message whose msgtype equals the delivery code, or
 * that has no msgtype, goes to historyAknMessages; any other msgtype goes to historyMessages, both
 * with false as the second argument. Each event is launched separately on a thread pool, so
 * handler calls for consecutive events may overlap and finish out of order.
 */
package sa.t2.ibraq.ibraqEngine.handler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.data.timeline.EventTimeline
import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.IMatrixEventHandler
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType

public class BackPaginationListener : EventTimeline.Listener {
    val TAG = "BackPaginationListener: "
    /**
     * Resolved once from ServiceLocator when the listener is built, so the locator must be ready
     * by then.
     */
    private val matrixEventHandlerImp: IMatrixEventHandler =
        ServiceLocator.matrixEventHandler
    /**
     * Handler calls run here, off the thread that delivers the callback.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    override fun onEvent(event: Event?, direction: EventTimeline.Direction?, roomState: RoomState?) {
        AppLogger.log(
            TAG,
            "OnEvent Timeline Listener, Direction: $direction ... roomState: $roomState"
        )
        AppLogger.log(TAG, "OnEvent Timeline Listener $event")
        if (event != null) {
            AppLogger.log(TAG, "eventType: ${event.type}")
            // Only message events are matched; other types fall through without any action.
            when (event.type) {
                MatrixEventType.MESSAGE_EVENT.type -> {
                    AppLogger.log(TAG, "type message detected")
                    if (event.contentJson.asJsonObject.get("msgtype") != null) {
                        when {
                            event.contentJson.asJsonObject.get("msgtype").asString == MessageType.MESSAGE_DELIVERY.code -> {
                                AppLogger.log(TAG, "Delivery message detected")
                                scope.launch {
                                    AppLogger.log(TAG, "Delivery message detected scope launched")
                                    matrixEventHandlerImp.historyAknMessages(
                                        event, false
                                    )
                                }
                            }
                            else -> {
                                AppLogger.log(TAG, "Actual message detected")
                                scope.launch {
                                    AppLogger.log(TAG, "Actual message detected scope launched")
                                    matrixEventHandlerImp.historyMessages(event, false)
                                }
                            }
                        }
                    } else {
                        // Content without a msgtype is treated as a delivery acknowledgement.
                        AppLogger.log(TAG, "Delivery message detected")
                        scope.launch {
                            AppLogger.log(TAG, "Delivery message detected scope launched")
                            matrixEventHandlerImp.historyAknMessages(event, false)
                        }
                    }
                }
            }
        }
    }

}
