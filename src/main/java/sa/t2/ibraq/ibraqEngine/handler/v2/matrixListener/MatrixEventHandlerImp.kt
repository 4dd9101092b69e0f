/*
 * Routes incoming Matrix events to message storage, acknowledgement handling, participant and
 * group updates, calls, deletions and widgets. History messages and history acknowledgements are
 * either handled at once or parked in two in-memory queues, which pushHistoryMessageInQueue later
 * drains through pushHistoryMessageInQueueTask. Participant and group changes are first applied
 * through ChatInfoHandler, then handed to WorkManager jobs that carry the entity as JSON. Call,
 * deletion and power-level events run in newly created IO coroutine scopes, so those methods
 * return before that work finishes.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.AppUtils
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.handler.SendAknMessage
import sa.t2.ibraq.data.handler.UpdateMessageAknHanlder
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.MessageAknServiceInterface
import sa.t2.ibraq.data.interfaces.MessageServiceInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toGroup
import sa.t2.ibraq.helper.toJson
import sa.t2.ibraq.helper.toParticipant
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.handler.ChatInfoHandler
import sa.t2.ibraq.ibraqEngine.handler.UpdateGroupAvatar
import sa.t2.ibraq.ibraqEngine.handler.UpdateGroupName
import sa.t2.ibraq.ibraqEngine.handler.UpdateParticipant
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType
import sa.t2.ibraq.services.worker.UpdateGroupAvatarWorker
import sa.t2.ibraq.services.worker.UpdateGroupNameWorker
import sa.t2.ibraq.services.worker.UpdateParticipantWorker

/**
 * Implements IMatrixEventHandler on top of the four injected service interfaces, also reaching
 * shared singletons through ServiceLocator and AppController.
 */
class MatrixEventHandlerImp (val roomInterface: RoomServicesInterface,
                                  val messageServiceInterface: MessageServiceInterface,
                                  val messageAknServiceInterface: MessageAknServiceInterface,
                                  val matrixInterface: MatrixRoomServicesInterface
                                  ) : IMatrixEventHandler {

    internal val TAG = javaClass.simpleName + ": "

    /**
     * Holds history message events deferred by historyMessages when isQueued is true; the
     * LinkedList is created on first access and has no size bound.
     */
    internal val historyEventMessageQueue: Queue<Event> by lazy {
        LinkedList<Event>()
    }

    /**
     * Holds history acknowledgement events deferred by historyAknMessages in the same way, kept
     * apart from the message queue.
     */
    internal val historyEventAknQueue: Queue<Event> by lazy {
        LinkedList<Event>()
    }

    /**
     * coroutineScope makes the caller wait for createRoomTask and every child it launches; a
     * failing child cancels the rest and the exception reaches the caller.
     */
    override suspend fun createRoom(roomId: String, fromHistory: Boolean): Unit =
        coroutineScope {
            createRoomTask(roomId, fromHistory)
        }


    /**
     * Persists the sync stream token in preferences; nothing in this class reads it back.
     */
    override suspend fun saveLastStreamToken(token: String)  {
        PreferencesHelper.saveStreamToken(token)
    }

    /**
     * A queued event is only stored in memory and reaches the database once the queue is drained.
     */
    override suspend fun historyMessages(event: Event, isQueued: Boolean) {
        if (isQueued) historyEventMessageQueue.add(event)
        else
            messageServiceInterface.insertHistoryMessage(event)
    }

    /**
     * The DELIVERED acknowledgement is sent before the message is inserted, so an exception from
     * fireAkn skips the insert.
     */
    override suspend fun newMessages(event: Event)  = coroutineScope {
        val m = SendAknMessage(ServiceLocator.matrixRepo_V2)
        m.fireAkn(event.eventId, event.roomId, MessageStatus.DELIVERED)
            messageServiceInterface.insertMessage(event)
    }

    override suspend fun newAknMessages(event: Event) = coroutineScope {
        newAknMessagesTask(event)
    }

    /**
     * Queued acknowledgements wait in historyEventAknQueue; the others are applied at once with
     * the same repositories used for live acknowledgements.
     */
    override suspend fun historyAknMessages(event: Event, isQueued:Boolean)  {
        if(isQueued) historyEventAknQueue.add(event)
        else
        UpdateMessageAknHanlder(
            event,
            ServiceLocator.messageAknRepo,
            ServiceLocator.messageRepo_v2,
            ServiceLocator.roomRepo
        ).handle(true)
    }

    /**
     * The scope is passed on so that coroutines launched by the task stay children the caller
     * waits on.
     */
    override suspend fun pushHistoryMessageInQueue()=
        coroutineScope {
            AppLogger.log(TAG, "pushHistoryMessageInQueue()")
            pushHistoryMessageInQueueTask(this)
        }


    /**
     * supervisorScope keeps one failing child from cancelling its siblings, unlike the
     * coroutineScope used by the other handlers here.
     */
    override suspend fun newParticipant(event: Event) = supervisorScope {
        AppLogger.log(TAG,"New Participant")
        newParticipantTask(event)
    }


    override suspend fun updateParticipant(event: Event) {
        coroutineScope {
            // The change is applied locally first, tagged as NEW_PARTICIPANT, before the
            // background worker is scheduled.
            ChatInfoHandler().handleChatInfo(
                UpdateParticipant(
                    EventModel(
                        MatrixEventType.NEW_PARTICIPANT,
                        event
                    )
                )
            )
            val participant = event.toParticipant()
            AppLogger.log(TAG,"UpdateParticipant")
            // The worker runs only while a network connection is available.
            val workManager = OneTimeWorkRequest.Builder(
                UpdateParticipantWorker::class.java
            ).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            ).setInputData(
                Data.Builder().putString(UpdateParticipantWorker.PARTICIPANT_OBJECT, participant.toJson())
                    .build()
            ).build()
            // The unique work name is the avatar URL with KEEP, so a second request for the same
            // URL is dropped while one is pending, and every participant without an avatarUrl
            // shares a single name.
            WorkManager.getInstance(AppController.instance)
                .enqueueUniqueWork(participant.avatarUrl ?: "", ExistingWorkPolicy.KEEP, workManager)
        }
    }

    override suspend fun deleteParticipant(event: Event) = coroutineScope {
        deleteParticipantTask(event);
    }

    override suspend fun updateGroupName(event: Event) {
        ChatInfoHandler().handleChatInfo(
            UpdateGroupName(
                EventModel(
                    MatrixEventType.UPDATE_GROUP_NAME,
                    event
                )
            )
        )
        // Unlike the participant worker, this job has no network constraint and uses plain
        // enqueue, so each event schedules a separate job.
        val update =
            OneTimeWorkRequest.Builder(UpdateGroupNameWorker::class.java).setInputData(
                Data.Builder().putString(UpdateGroupNameWorker.GROUP_OBJECT, event.toGroup().toJson()).build()
            ).build()
        WorkManager.getInstance(AppController.instance).enqueue(
            update
        )
    }

    override suspend fun updateGroupAvatar(event: Event) {
        ChatInfoHandler().handleChatInfo(
            UpdateGroupAvatar(
                EventModel(
                    MatrixEventType.UPDATE_GROUP_AVATAR,
                    event
                )
            )
        )
        // Built the same way as the name update, with the group from event.toGroup() serialized
        // under the avatar worker's key.
        val update =
            OneTimeWorkRequest.Builder(UpdateGroupAvatarWorker::class.java).setInputData(
                Data.Builder().putString(UpdateGroupAvatarWorker.GROUP_OBJECT, event.toGroup().toJson()).build()
            ).build()
        WorkManager.getInstance(AppController.instance).enqueue(
            update
        )
    }


    override suspend fun callInvite(event: Event) {
        // Invites are processed only while the app is in the background and
        // CallsManager.futureCall is false; otherwise this method does nothing.
        if (!AppUtils.isAppForeground() && !CallsManager.futureCall) {
            try {
                val callId = event.contentAsJsonObject?.get("call_id")?.asString
                // The call counts as video when the SDP offer text contains an "m=video" media
                // line.
                val isVideo = event.contentAsJsonObject?.get("offer")?.asJsonObject?.get("sdp")?.asString?.contains("m=video") == true
                AppController.instance.matrixManager?.isLastCallVideo = isVideo
                // The call state comes from the SDK calls manager and is null when any link in the
                // chain, or the call itself, is unknown.
                val callState: String? = AppController.instance.matrixManager?.session?.dataHandler?.callsManager?.getCallWithCallId(
                    callId)?.callState

                AppLogger.log(TAG, "Check is old call $callState, eventAge ${event.age}")
                // An invite older than 4 s whose call is unknown or still only created is treated as stale
                val isOldCall = (callState ?: "IMXCall.CALL_STATE_CREATED") == "IMXCall.CALL_STATE_CREATED" && event.age > 4000
                AppLogger.log(TAG, "Call is Old=$isOldCall")

                // Both branches record the call id, but only a fresh invite with an id launches
                // callInviteCoroutine.
                if (!callId.isNullOrEmpty() && !isOldCall) {
                    AppLogger.log(TAG, "Add call id to list")
                    AppController.instance.matrixManager?.addToCallList(callId)
                    CoroutineScope(Dispatchers.IO).launch {
                        callInviteCoroutine(event, AppController.instance, isVideo, callId)
                    }
                } else {
                    AppLogger.log(TAG, "Add old call id to list")
                    AppController.instance.matrixManager?.addToCallList(callId ?: "")
                }
            } catch (e: Exception) {
                // Every exception from the checks above is logged and swallowed, so a malformed
                // invite never reaches the caller.
                AppLogger.log(TAG, "Exception Call Invite = ${e.message}")
            }
        }
    }

    override suspend fun callHangup(event: Event) {
        // The launched scope is detached, so the log below can run before the hangup coroutine
        // finishes and may still list the ended call.
        CoroutineScope(Dispatchers.IO).launch {
            callHangupCoroutine(event)
        }
        AppLogger.log(
            TAG,
            "List of id after remove new one ${AppController.instance.matrixManager?.getCallListId()}"
        )
    }



    override suspend fun conferenceCallInvite(event: Event) {
        // Age in milliseconds between the device clock and the server origin timestamp; an invite
        // sent 20 s ago passes the 30 000 limit, one sent 45 s ago is only logged.
        val tsDelta = Date().time - event.originServerTs
        if (tsDelta < 30 * 1000) {
            val sender = event.sender
            // Invites sent by the current user are skipped.
            if (sender != PreferencesHelper.userID) {
                CoroutineScope(Dispatchers.IO).launch {
                    conferenceCallInviteTask(event, sender)
                }
            }
        } else
            AppLogger.log(TAG, "Old conference call invite")
    }


    override suspend fun deleteMessage(event: Event) {
        CoroutineScope(Dispatchers.IO).launch {
            // redacts holds the id of the event being removed; it is passed with the sender to
            // redirectMessage.
            val msgIdToBeDelete = event.redacts
            AppLogger.log(TAG, "Event Id to be deleted ${event.redacts}")
            val mrepo: MessageRepo = MessageRepo()
            mrepo.redirectMessage(msgIdToBeDelete, event.sender)
        }
    }

    override suspend fun memberPowerLevel(event: Event) {
        // Fire and forget: the caller does not wait for the power-level update.
        CoroutineScope(Dispatchers.IO).launch {
            memberPowerLevelTask(event)
        }
    }

    override suspend fun handleEventWidget(event: Event) {
        // Forwards the live event to the widget manager of the session's user; a null anywhere in
        // the chain makes this a no-op.
        AppController.instance.matrixManager?.mWidgetManagerProviders?.get(
            AppController.instance.matrixManager?.session?.myUserId
        )?.getWidgetManager(
            AppController.instance.applicationContext
        )?.onLiveEvent(AppController.instance.matrixManager?.session, event)
    }

}
