/*
 * Turns Matrix SDK callbacks into calls on the app's event handler, each one launched on an IO
 * coroutine scope so the callback returns without waiting. The `flow` state starts at None and
 * switches to FinishInitialSync once the initial sync completes. That flag decides whether message
 * events count as history or as real-time updates, and whether room, membership, group, call,
 * delete and power-level events are handled at all. Presence updates become WorkManager jobs, and
 * stream tokens are saved one chunk after another by chaining jobs.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableStateFlow

import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.listeners.MXEventListener
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.User
import org.matrix.androidsdk.rest.model.bingrules.BingRule

import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.isContentEmpty
import sa.t2.ibraq.helper.toJson
import sa.t2.ibraq.ibraqEngine.converter.toEventMode
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.MXDataHandlerListener.MXDataHandlerState.FinishInitialSync
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.MXDataHandlerListener.MXDataHandlerState.None
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType
import sa.t2.ibraq.ibraqEngine.model.toUserEntity
import sa.t2.ibraq.services.worker.HandlePresenceRoomsWorker

class MXDataHandlerListener(
    private val iMatrixEventHandler: IMatrixEventHandler
) : MXEventListener() {

    /**
     * Parent of every coroutine launched through `scope`, so cancelling this Job stops all pending
     * handler work.
     */
    private val mxDataHandlerJob = Job()
    val scope = CoroutineScope(Dispatchers.IO + mxDataHandlerJob)

    /**
     * Public so other code can observe sync progress. The shown code only ever moves it from None
     * to FinishInitialSync and never resets it.
     */
    val flow = MutableStateFlow<MXDataHandlerState>(None)

    private val TAG = "${this::class.java.simpleName}: "

    /**
     * Holds the most recently launched token save, so the next chunk's save can wait on it.
     */
    private var tokenSaveJob: Job? = null

    override fun onInitialSyncComplete(toToken: String?) {
        super.onInitialSyncComplete(toToken)
        AppLogger.log(TAG, "onInitialSyncComplete()")

        flow.value = FinishInitialSync
    }

    override fun onNewRoom(roomId: String?) {
        super.onNewRoom(roomId)
        AppLogger.log(TAG, "onNewRoom($roomId)")

        // Rooms reported before the initial sync ends are ignored here. Inside the launch,
        // `fromHistory` is read again, and since nothing resets the state it always evaluates to
        // false.
        if(flow.value == FinishInitialSync) {
            scope.launch {
                if(roomId != null) {
                    iMatrixEventHandler.createRoom(
                        roomId = roomId,
                        fromHistory = flow.value != FinishInitialSync
                    )
                } else {
                    AppLogger.log(TAG, "Room id is null")
                }
            }
        }
    }

    override fun onLiveEvent(event: Event?, roomState: RoomState?) {
        super.onLiveEvent(event, roomState)
        AppLogger.log(TAG, """
            
            Live Event:\n
            event:$event
            roomState:$roomState
            
        """.trimIndent())

        if(event != null) {
            // Computed once per event. It suppresses real-time handling of the user's own
            // messages, acks, hangups and conference invites.
            val isSenderEqualsOwner = (event.sender == PreferencesHelper.userID)
            // Delivery-ack branch: a message event whose msgtype equals the delivery code. A
            // missing msgtype gives null, which fails this check.
            if (
                (
                    (event.type == MatrixEventType.MESSAGE_EVENT.type) &&
                    (event.contentJson.asJsonObject.get("msgtype")?.asString == MessageType.MESSAGE_DELIVERY.code)
                )
            ) {
                scope.launch {
                    // The state is read when the coroutine runs, not when the callback fired. An
                    // event queued just before sync completes can therefore take the real-time
                    // path.
                    if(flow.value == None) { // history lookup
                        // In history mode, acks are passed on whoever sent them, including the
                        // owner.
                        iMatrixEventHandler.historyAknMessages(event, true)
                    } else { // real time update
                        if(!isSenderEqualsOwner) {
                            iMatrixEventHandler.newAknMessages(event)
                        }
                    }
                }
            } else if(
                (event.type == MatrixEventType.MESSAGE_EVENT.type) &&
                (event.contentJson.asJsonObject.get("msgtype")?.asString.let { it != null && it != MessageType.MESSAGE_DELIVERY.code })
            ) {
                scope.launch {
                    if (flow.value == None) { // history lookup
                        iMatrixEventHandler.historyMessages(event, true)
                    } else { // real time update
                        if (!isSenderEqualsOwner) {
                            iMatrixEventHandler.newMessages(event)
                        }
                    }
                }
            } else if(event.type == MatrixEventType.NEW_PARTICIPANT.type && !event.isContentEmpty() && flow.value == FinishInitialSync) {
                scope.launch {
                    supervisorScope {
                        // The mapping is invite to new participant, join to update, leave to
                        // delete. Other values, such as ban, are only logged.
                        when (event.contentJson.asJsonObject.get("membership").asString) {
                            "invite" -> {
                                iMatrixEventHandler.newParticipant(
                                    event
                                )
                            }
                            "join" -> {
                                iMatrixEventHandler.updateParticipant(event)
                            }
                            "leave" -> {
                                iMatrixEventHandler.deleteParticipant(
                                    event
                                )
                            }
                            else -> AppLogger.log(
                                TAG,
                                "Cannot handle member event"
                            )
                        }
                    }
                }
            } else if(event.type == MatrixEventType.UPDATE_GROUP_NAME.type && flow.value == FinishInitialSync) {
                scope.launch { iMatrixEventHandler.updateGroupName(event) }
            } else if(event.type == MatrixEventType.UPDATE_GROUP_AVATAR.type && flow.value == FinishInitialSync) {
                scope.launch { iMatrixEventHandler.updateGroupAvatar(event) }
            } else if(event.type == MatrixEventType.CALL_INVITE.type && flow.value == FinishInitialSync) {
                scope.launch { iMatrixEventHandler.callInvite(event) }
            } else if(event.type == MatrixEventType.CALL_HANGUP.type && flow.value == FinishInitialSync && !isSenderEqualsOwner) {
                scope.launch { iMatrixEventHandler.callHangup(event) }
            } else if(event.type == MatrixEventType.CALL_CONFERENCE_INVITE.type && flow.value == FinishInitialSync && !isSenderEqualsOwner) {
                scope.launch { iMatrixEventHandler.conferenceCallInvite(event) }
            } else if(event.type == MatrixEventType.DELETE_EVENT.type && flow.value == FinishInitialSync) {
                scope.launch { iMatrixEventHandler.deleteMessage(event) }
            } else if(event.type == MatrixEventType.POWER_LEVELS.type && flow.value == FinishInitialSync) {
                scope.launch {
                    iMatrixEventHandler.memberPowerLevel(event)
                }
            }
            else {
                // Also reached for every recognised type that arrives before the initial sync
                // completes, since those branches all require FinishInitialSync.
                AppLogger.log(TAG, "Event not handle, maybe corrupted or null->$event")
            }
            // Runs for every non-null event, whichever branch matched or even if none did. It runs
            // in its own coroutine, so it has no ordering with the branch's coroutine.
            scope.launch {
                iMatrixEventHandler.handleEventWidget(event)
            }
        } else {
            AppLogger.log(TAG, "Event is null")
        }
    }

    override fun onPresenceUpdate(event: Event?, user: User?) {
        super.onPresenceUpdate(event, user)
        // A peer's presence and last-active time go to its user row, as the first listener's
        // handler does; the chat's status line shows them from there.
        if (event != null) {
            // Each presence update enqueues a separate one-time request with no unique name, so
            // repeated updates each run.
            val myWork = OneTimeWorkRequest.Builder(HandlePresenceRoomsWorker::class.java)
            myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            val workData = Data.Builder()
            // The event is converted to a user entity and serialised as JSON under the worker's
            // key. The `user` argument is not used.
            workData.putString(HandlePresenceRoomsWorker.PRESENCE_OBJECT, event.toEventMode().toUserEntity().toJson())
            myWork.setInputData(workData.build())
            WorkManager.getInstance(AppController.instance).enqueue(myWork.build())
        }
    }

    /**
     * Only logs the event and room state. The bing rule is neither logged nor acted on.
     */
    override fun onBingEvent(event: Event?, roomState: RoomState?, bingRule: BingRule?) {
        super.onBingEvent(event, roomState, bingRule)
        AppLogger.log(TAG, """
            Bing Event:\n
            event:$event
            roomState:$roomState
            
        """.trimIndent())
    }

    override fun onLiveEventsChunkProcessed(fromToken: String?, toToken: String?) {
        super.onLiveEventsChunkProcessed(fromToken, toToken)
        AppLogger.log(TAG, "onLiveEventsChunkProcessed()")


        // The token is saved once per processed chunk, after the previous chunk's save. A null
        // token is logged and nothing is stored.
        val previousSave = tokenSaveJob
        // `previousSave` is captured before reassignment. Reading `tokenSaveJob` inside the lambda
        // could return this coroutine's own job, which it would then join on itself. For example,
        // with chunks A then B, B's coroutine joins A's job, so A's token is written first even on
        // a thread pool. `join` also returns if A failed or was cancelled.
        tokenSaveJob = scope.launch {
            previousSave?.join()
            if(toToken != null) {
                iMatrixEventHandler.saveLastStreamToken(toToken)
            } else {
                AppLogger.log(TAG, "toToken null")
            }
        }
    }

    /**
     * Both states are singleton objects, so the `==` checks in this class compare identity.
     */
    sealed class MXDataHandlerState{
        object None : MXDataHandlerState()
        object FinishInitialSync: MXDataHandlerState()
    }
}
