/*
 * Handles one incoming chat event in the background by joining its room, fetching the event by id,
 * converting it to an event model and acting on its type. doWork runs these steps in order, each
 * on the default dispatcher, and passes each step's result to the next. Every callback-based API
 * is wrapped in suspendCoroutine so the worker waits for it. Failures resume with null or an empty
 * string rather than throwing, so later steps quietly do nothing.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.sync.RoomResponse
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.MessageStatusRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.converter.toEventMode
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType
import sa.t2.ibraq.ibraqEngine.model.toMessageEntit
import sa.t2.ibraq.ibraqEngine.service.CallService

/**
 * Expects the room id and event id in its input data under the companion object's keys.
 */
class HandleMessageBackgroundWorker(
    appContext: Context, params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    val messageRepo = MessageRepo()
    /**
     * Each repository is built with its own service instance from NetworkService.
     */
    val messageStatusRepo = MessageStatusRepo(NetworkService.makeIbraqService())
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val TAG = "HandleMessageBackgroundWorker: "


    /**
     * The room is joined before the event is fetched, and the join result is ignored. The worker
     * reports success even when the fetch, parse or handling produced nothing.
     */
    override suspend fun doWork(): Result = coroutineScope {
        //Join Room

        withContext(Dispatchers.Default) {
            // A missing room id becomes an empty string and is still passed to joinRoom.
            val roomId = inputData.getString(ROOM_ID) ?: ""
            joinRoom(roomId)
        }

        //Get Event
        val event = withContext(Dispatchers.Default) {
            val eventId = inputData.getString(EVENT_ID) ?: ""
            getEventAPI(eventId)
        }

        //Parse Event to Event Model
        val parsedEvent = withContext(Dispatchers.Default) { parseEvent(event) }
        //Handle Room
        withContext(Dispatchers.Default) {
            handleEvent(parsedEvent)
        }

        Result.success()
    }


    /**
     * Suspends until one of the four callbacks fires. Only onSuccess yields an event; every error
     * path resumes with null.
     */
    private suspend fun getEventAPI(eventId: String): Event? = suspendCoroutine { cont ->
        AppLogger.log(TAG, "getEventAPI()")

        // If matrixManager, session or eventsApiClient is null, no request is sent and the elvis
        // branch resumes with null, so the worker does not hang.
        AppController.instance.matrixManager?.session?.eventsApiClient?.getEventFromEventId(eventId,
            object : ApiCallback<Event> {
                override fun onSuccess(info: Event?) {
                    AppLogger.log(TAG, "Success Get Event")
                    AppLogger.log(TAG, info.toString())
                    cont.resume(info)
                }

                override fun onUnexpectedError(e: Exception?) {
                    AppLogger.log(TAG, "onUnexpectedError: ${e?.message}")
                    cont.resume(null)
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG, "onMatrixError: ${e?.message}")
                    cont.resume(null)
                }

                override fun onNetworkError(e: Exception?) {
                    AppLogger.log(TAG, "onNetworkError: ${e?.message}")
                    cont.resume(null)
                }
            }) ?: cont.resume(null)

    }

    /**
     * Runs synchronously inside suspendCoroutine and returns null both for a null event and for
     * any exception thrown by toEventMode.
     */
    private suspend fun parseEvent(event: Event?): EventModel? = suspendCoroutine {
        AppLogger.log(TAG, "parseEvent")

        if (event != null) {
            AppLogger.log(TAG, "Event not null")

            try {
                AppLogger.log(TAG, "Parsing Event ${event.eventId}")

                val eventModel = event.toEventMode()
                AppLogger.log(TAG, "Event Type is ${eventModel.type}")

                it.resume(eventModel)
            } catch (e: Exception) {
                AppLogger.log(TAG, "Cannot handle Event for reason: ${e.message}")

                it.resume(null)
            }
        } else {
            AppLogger.log(TAG, "Event is Null")

            it.resume(null)
        }
    }


    /**
     * Routes the model by type. Types other than message, new participant and call invite are
     * ignored.
     */
    private suspend fun handleEvent(event: EventModel?): Unit = coroutineScope {

        AppLogger.log(TAG, "handleEvent()")

        if (event == null) {
            AppLogger.log(TAG, "Event Model is Null")
            return@coroutineScope
        }

        AppLogger.log(TAG, "Check Message Type")

        when (event.type) {
            MatrixEventType.MESSAGE_EVENT -> {
                // If the model cannot become a MessageEntity, nothing is stored and no delivery
                // ack is sent.
                val msg = event.toMessageEntit() ?: return@coroutineScope
                messageRepo.handleMessageReceived(msg)
                AppLogger.log(TAG, "Finish handling message of type ${msg.type}")

                // The ack is sent only after the message has been handled by the repository.
                sendDeliveryStatus(msg)
            }
            MatrixEventType.NEW_PARTICIPANT -> {
                AppLogger.log(TAG, "Handle New participant")
                // A new participant only triggers a room fetch so local room data reflects the
                // change.
                withContext(Dispatchers.Default) { roomRepo.getRoomAPI(event.event.roomId) }
            }
            MatrixEventType.CALL_INVITE -> {
                try {
                    val event = event.event
                    // Reads call_id from the event content. A missing key or missing content gives
                    // null.
                    val callId = event.contentAsJsonObject?.get("call_id")?.asString
                    val sdp =
                        event.contentAsJsonObject?.get("offer")?.asJsonObject?.get("sdp")?.asString

                    // The call is treated as a video call when the SDP offer contains a video media line
                    val isVideoCall = sdp?.contains("m=video") == true
                    // Set before the call id is checked, so it is updated even for an invite
                    // without a call id.
                    AppController.instance.matrixManager?.isLastCallVideo = isVideoCall


                    // A null or empty call id means the call is not recorded and no notification
                    // is shown.
                    if (callId?.isNotEmpty() == true) {
                        AppLogger.log(TAG, "Add call id to list")


                        AppController.instance.matrixManager?.addToCallList(callId)

                        val context = AppController.instance

                        // Runs in a new scope not bound to the worker, so doWork can return
                        // success before the notification appears. Exceptions in this coroutine
                        // are not caught by the surrounding try.
                        CoroutineScope(Dispatchers.IO).launch {

                            val room = withContext(Dispatchers.Default) {
                                RoomRepo(NetworkService.makeIbraqService()).getRoom(event.roomId)
                            }

                            AppLogger.log(TAG, "Show Incoming Call Notification")
                            // If the room is not found, no notification is shown and the event
                            // stream is not started.
                            room?.let {
                                CallService.onIncomingCall(
                                    context = context,
                                    isVideo = isVideoCall,
                                    roomName = it.name ?: "",
                                    roomId = it.id,
                                    myUserId = AppController.instance.matrixManager?.session?.myUserId!!,
                                    callId = callId
                                )
                                // The event stream is started on the main thread after the
                                // incoming-call notification is raised.
                                launch(Dispatchers.Main) {
                                    AppController.instance.matrixManager?.startEventStream()
                                }
                            }

                        }


                    }

                } catch (e: Exception) {
                    AppLogger.log(
                        TAG,
                        "Cannot handle call due to ${e.message}"
                    )
                }
            }
            else -> {}
        }


    }

    /**
     * Acks delivery only for entities with a non-null id. A null body is sent as empty text.
     */
    private suspend fun sendDeliveryStatus(messageEntity: MessageEntity): Unit = coroutineScope {
        AppLogger.log(TAG, "sendDeliveryStatus()")

        if (messageEntity.id != null) {
            messageStatusRepo.sendAck(
                messageEntity.eventId,
                messageEntity.roomId,
                MessageStatus.DELIVERED,
                optionalText = messageEntity.body ?: ""
            )
        }
        // This line logs even when the id check skipped the ack.
        AppLogger.log(TAG, "Success update status")

    }

    /**
     * Always resumes with an empty string, whether the join succeeds or fails, so a failed join
     * never stops the worker.
     */
    private suspend fun joinRoom(roomId: String) = suspendCoroutine<String> {
        AppLogger.log(TAG, "Join Room $roomId")

        // A new rest client is created on each call from the manager's homeServer.
        val roomsRestClient = RoomsRestClient(
            AppController.instance.matrixManager?.homeServer
        )

        roomsRestClient.joinRoom(roomId, null, null, object : ApiCallback<RoomResponse> {
            override fun onSuccess(info: RoomResponse?) {
                AppLogger.log(TAG, "Success Join $roomId")
                it.resume("")
            }

            override fun onUnexpectedError(e: Exception?) {
                AppLogger.log(TAG, "Fail Join ${e?.message}")
                it.resume("")
            }

            override fun onMatrixError(e: MatrixError?) {
                AppLogger.log(TAG, "Fail Join ${e?.message}")
                it.resume("")

            }

            override fun onNetworkError(e: Exception?) {
                AppLogger.log(TAG, "Fail Join ${e?.message}")
                it.resume("")
            }

        })
    }

    /**
     * Input data keys. Whoever enqueues the worker must use these exact names.
     */
    companion object {
        val EVENT_ID = "eventID"
        val ROOM_ID = "roomID"

    }
}
