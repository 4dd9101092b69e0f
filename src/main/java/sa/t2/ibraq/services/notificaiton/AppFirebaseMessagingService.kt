/*
 * Handles Firebase Cloud Messaging pushes and token updates, acting on Matrix events only while
 * the app is in the background. onMessageReceived passes the payload's data map to handleEvents on
 * an IO coroutine, which reads event_id, room_id and type and branches on the event type. Message
 * and call events are first fetched with getEventAPI, then passed to handleMessage,
 * handleInviteCall or handleConferenceInvite; other types join the room through joinRoom.
 * getEventAPI and joinRoom turn callback-based REST calls into suspend functions.
 */
package sa.t2.ibraq.services.notificaiton

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.MessageStatusRepo
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType
import sa.t2.ibraq.ibraqEngine.model.toMessageEntit
import sa.t2.ibraq.services.worker.MessageHandlerWorker

class AppFirebaseMessagingService : FirebaseMessagingService() {

    val TAG = "AppFirebaseMessagingService: "

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        AppLogger.log(TAG, "From: ${remoteMessage.from} Data: ${remoteMessage.data}")

        val data = remoteMessage.data

        // The push payload is processed off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // launch returns at once, so onMessageReceived finishes before any event is fetched,
            // and failures inside handleEvents are caught and logged there.
            handleEvents(data)
        }
    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLogger.log(TAG, "New Token Arrived $token")
        // The token is only saved through PreferencesHelper by this method.
        PreferencesHelper.saveFCMToken(token)
    }


    suspend fun handleEvents(messageBody: Map<String, String>) {
        AppLogger.log(TAG, "handleEvents")
        // The push is handled only when the app is not in the foreground; otherwise it is only
        // logged.
        if (!AppUtils.isAppForeground()) {
            try {
                // All three keys must be present: a missing one makes !! throw, and the catch
                // below logs it, so nothing else is done for that push.
                val eventId = messageBody["event_id"]!!
                val roomId = messageBody["room_id"]!!
                val type = messageBody["type"]!!
                AppLogger.log(TAG, "RoomId:$roomId  EventId:$eventId")
                AppLogger.log(TAG, "Event is $type ")
                // The first three branches fetch the full event by ID, since only IDs and the type
                // are read from the payload.
                if (type == MatrixEventType.MESSAGE_EVENT.type) {
                    val event = withContext (Dispatchers.Default) {
                        getEventAPI(eventId)
                    }
                    // The fetched event may be null, and handleMessage returns early on null.
                    handleMessage(eventId , roomId , event)

                } else if (type == MatrixEventType.CALL_INVITE.type) {
                    val event = withContext(Dispatchers.Default) {
                        getEventAPI(eventId)
                    }

                    handleInviteCall(event)
                } else if (type == MatrixEventType.CALL_CONFERENCE_INVITE.type) {
                    val event = withContext(Dispatchers.Default) {
                        getEventAPI(eventId)
                    }
                    handleConferenceInvite(event)
                } else if (type == MatrixEventType.NEW_PARTICIPANT.type) {
                    // The room is joined first, and handleEvents runs only after the join
                    // callback has resumed.
                    val result = withContext(Dispatchers.Default) {
                        joinRoom(roomId)
                    }
                    AppLogger.log(TAG, "Result join $result")
                    withContext(Dispatchers.Default) {
                        // This calls the handleEvents overload that takes the service and the
                        // event ID, not this method again.
                        handleEvents(this@AppFirebaseMessagingService, eventId)
                    }

                } else {
                    // Any other type only joins the room, and the join result is dropped.
                    withContext(Dispatchers.Default) {
                        joinRoom(roomId)
                    }
                }
            } catch (e: Exception) {
                AppLogger.log(TAG, "Fail to handleEvents ${e.message}")
                AppLogger.logException(e)
            }
        } else {
            AppLogger.log(TAG, "Application in foreground Matrix listener will handle the events")
        }
    }


    private fun handleConferenceInvite(event: Event?) {
        AppLogger.log(TAG, "handleConferenceInvite()")
        // A null event, or one whose sender equals the stored user ID, stops here.
        if (event == null) return
        val sender = event.sender
        // Invites sent by the current user are ignored
        if (sender == PreferencesHelper.userID) return
        CoroutineScope(Dispatchers.IO).launch {
            handleConferenceInvite(this@AppFirebaseMessagingService, event, sender)
        }
    }

    private fun handleInviteCall(event: Event?) {
        try {
            if (event == null) return
            // The catch covers only launching the coroutine; exceptions thrown inside
            // handleCallInvite do not reach it.
            CoroutineScope(Dispatchers.IO).launch {
                handleCallInvite(this@AppFirebaseMessagingService, event)
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "Cannot handle call due to ${e.message}")
        }
    }

    suspend fun handleMessage(eventId : String, roomId: String, event: Event?) {
        if (event == null) return

        val content   = event.contentJson
        // Delivery-status messages, and messages with no msgtype, only end in a log line here,
        // with no acknowledgement and no worker.
        if (content.asJsonObject.get("msgtype")?.asString.let { it == null || it == MessageType.MESSAGE_DELIVERY.code }){
            AppLogger.log(TAG, "Message Status cannot be handled in background")
            return
        }else{
            AppLogger.log(TAG, "handleMessage()")

            // The delivered acknowledgement is fired before the entity conversion, so it goes out
            // even when toMessageEntit returns null and no worker is queued.
            val repo = MessageStatusRepo(AppController.getInstance().apiService!!)
            repo.fireAkn(eventId,roomId,MessageStatus.DELIVERED)
            val messageEntity: MessageEntity =
                EventModel(MatrixEventType.MESSAGE_EVENT, event).toMessageEntit()
                    ?: return
            // The worker runs only on a connected network and gets the DELIVERED status code and
            // the entity as Gson JSON in its input data.
            val workRequest = OneTimeWorkRequest.Builder(MessageHandlerWorker::class.java)
            val constraint = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            workRequest.setConstraints(constraint)
            AppLogger.log(TAG, "Event to be handle $messageEntity")
            val dataObj = Data.Builder()
            dataObj.putInt(MessageHandlerWorker.STATUS, MessageStatus.DELIVERED.code)
            dataObj.putString(MessageHandlerWorker.EVENT, Gson().toJson(messageEntity))
            workRequest.setInputData(dataObj.build())
            // Unique work named by eventId with KEEP means a second push for the same event, while
            // the first job is still pending or running, adds no new job.
            WorkManager.getInstance(AppController.getInstance())
                .enqueueUniqueWork(eventId, ExistingWorkPolicy.KEEP, workRequest.build())
        }
    }


    /**
     * Suspends until JoinRoomCallback, given the continuation, this service and the room ID,
     * resumes it with a String; if the callback never resumes, the caller stays suspended.
     */
    suspend fun joinRoom(roomId: String) = suspendCoroutine<String> {
        AppLogger.log(TAG, "Join Room $roomId")
        val restClient = RoomsRestClient(AppController.getInstance().matrixManager?.homeServer)
        restClient.joinRoom(roomId, null, null, JoinRoomCallback(it,this , roomId))
    }


    /**
     * Suspends until EventApiCallback resumes with the fetched event, which may be null.
     */
    suspend fun getEventAPI(eventID: String) = suspendCoroutine<Event?> {
        AppLogger.log(TAG, "getEventAPI()")
        // If matrixManager, its session or eventsApiClient is null, the continuation resumes with
        // null at once, and each handler then returns without doing any work.
        val eventsApiClient = AppController.getInstance().matrixManager
            ?.session?.eventsApiClient
        if (eventsApiClient == null) {
            it.resume(null)
        } else {
            eventsApiClient.getEventFromEventId(
                eventID, EventApiCallback(it, this , eventID)
            )
        }
    }

}
