/*
 * Turns a call-invite push event into an incoming-call screen. Invites aged 4000 or more only
 * restart the Matrix event stream on the main thread. Fresher ones store the video flag on the
 * shared matrixManager, record the call id, look up the room off the main thread and then ring.
 */
package sa.t2.ibraq.services.notificaiton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.service.CallService
import sa.t2.ibraq.ui.model.RoomChatView

internal suspend fun CoroutineScope.handleCallInvite(
    service: AppFirebaseMessagingService,
    event: Event,
): Unit {
    // An invite this old is no longer ringing; only restart the event stream.
    if (event.age >= 4000) {
        launch(Dispatchers.Main) {
            startEventStreamForOldInvite()
        }
        return
    } else {
        val callId = event.contentAsJsonObject?.get("call_id")?.asString
        val offer =
            event.contentAsJsonObject?.get("offer")?.asJsonObject?.get("sdp")?.asString
        // A call counts as video only if the SDP offer text contains a video media line; a missing
        // offer counts as audio.
        val isVideoCall = if (offer?.contains("m=video") == true) {
            true
        } else false
        AppController.instance.matrixManager?.isLastCallVideo = isVideoCall

        if (callId.isNullOrEmpty().not()) {
            AppLogger.log(service.TAG, "Add call id to list")
            // callId is known to be non-empty here, so the empty-string fallback is never used.
            AppController.instance.matrixManager?.addToCallList(callId ?: "")

            val room = event.roomId
            // If the lookup returns null, no call is shown and the stream is not restarted, but
            // the call id stays listed.
            val roomObject: RoomChatView? =
                withContext(Dispatchers.Default) {
                    val repo = RoomRepo(NetworkService.makeIbraqService())
                    repo.getRoom(room)
                }
            AppLogger.log(service.TAG, "Show Incoming Call Notification")
            if (roomObject != null) {
                // The !! on myUserId throws if matrixManager or its session is null.
                CallService.onIncomingCall(
                    AppController.instance,
                    isVideoCall,
                    roomObject.name ?: "",
                    roomObject.id,
                    AppController.instance.matrixManager?.session?.myUserId!!,
                    callId!!
                )
                launch(Dispatchers.Main) {
                    startEventStreamAfterRinging()
                }
            }

        }

    }
}
