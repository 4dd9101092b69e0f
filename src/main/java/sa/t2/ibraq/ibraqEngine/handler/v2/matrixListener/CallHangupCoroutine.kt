/*
 * Handles a call hangup event. It dismisses the call notification, then loads the event's room
 * from the repository on the Default dispatcher. Back on the main thread, a hangup for a call
 * whose id is still in the manager's pending list becomes a missed-call notice.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.service.CallService

suspend fun MatrixEventHandlerImp.callHangupCoroutine(event: Event) {

    AppLogger.log(TAG, "CallHangup()")
    AppLogger.log(TAG, "Active call ${CallsManager.activeCall}, isThereFutureCall ${CallsManager.futureCall}")

    // A missing content object or call_id field yields an empty id rather than a null.
    val callId = event.contentAsJsonObject?.get("call_id")?.asString ?: ""
    AppLogger.log(TAG, "hangup call for $callId ")

    AppLogger.log(
        TAG,
        "List of id  ${AppController.instance.matrixManager?.callListId}"
    )

    AppLogger.log(TAG, "Remove Notification for call:$callId")
    // The notification is cancelled before the room lookup, so it is dismissed even when no room
    // is found.
    CallService.cancelNotificationMessage(AppController.instance)

    AppLogger.log(TAG, "Get Room from DB")
    // A null room id is passed as an empty string. If no room comes back, the block below is
    // skipped and the pending id stays in the list.
    val room = withContext(Dispatchers.Default) {
        RoomRepo(NetworkService.makeIbraqService()).getRoom(event.roomId ?: "")
    }

    AppLogger.log(TAG, "Success get room $room")
    room?.let { roomChatView ->
        withContext(Dispatchers.Main) {
            AppController.instance.matrixManager?.callListId?.let {
                // A call still in the pending list was never answered, so report it as missed
                if (it.contains(callId)) {
                    // Removing the id before notifying means a second hangup for the same call
                    // finds no entry and shows no second missed-call notice.
                    it.remove(callId)
                    AppLogger.log(TAG, "Trying to show missed call")
                    // The video flag comes from the manager's last call, not from this event. A
                    // null manager counts as audio.
                    CallService.onMissedCall(
                        AppController.instance,
                        AppController.instance.matrixManager?.isLastCallVideo == true,
                        roomChatView.name ?: "",
                        roomChatView.id
                    )
                }
            }
        }

    }
}
