/*
 * Shows the incoming-call notification for a call invite once the event's room has been loaded on
 * the Default dispatcher. If no room is found, nothing is shown.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.service.CallService

suspend fun MatrixEventHandlerImp.callInviteCoroutine(
    event: Event,
    context: AppController,
    isVideo: Boolean,
    callId: String?
) {
    val roomChatView = withContext(Dispatchers.Default) {
        RoomRepo(NetworkService.makeIbraqService()).getRoom(event.roomId)
    }
    AppLogger.log(TAG, "Show Incoming Call Notification")
    // The session user id and callId are asserted non-null here, so either being missing throws
    // instead of being passed on.
    roomChatView?.let { roomChatView ->
        CallService.onIncomingCall(
            context,
            isVideo,
            roomChatView.name ?: "",
            roomChatView.id,
            AppController.instance.matrixManager?.session?.myUserId!!,
            callId!!
        )
    }
}
