/*
 * Turns Matrix SDK session callbacks into the app's EventType objects and hands them to subclasses
 * through the single abstract onEventListener. Live events, presence updates, receipts and new
 * rooms are each made into an EventModel, either through toEventMode or directly, and passed to
 * parseEvent. parseEvent checks the store's read state and whether the content is empty, then
 * picks the EventType to emit. Live events older than the first-login timestamp are dropped unless
 * they are typing notifications, and each live event that passes is also forwarded to the current
 * user's widget manager. The stream token of each processed live chunk is saved in preferences,
 * while most other callbacks only log or do nothing.
 */
package sa.t2.ibraq.ibraqEngine.handler

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.MyUser
import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.data.store.IMXStore
import org.matrix.androidsdk.listeners.IMXEventListener
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.User
import org.matrix.androidsdk.rest.model.bingrules.BingRule
import org.matrix.androidsdk.rest.model.sync.AccountDataElement

import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.converter.toEventMode
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType

abstract class MatrixEventListener : IMXEventListener {
    /**
     * Prefix used as the tag for every AppLogger call in this class.
     */
    val TAG: String = "IMXEventListener: "

    /**
     * Needs an active matrix session with a store, because the !! assertions throw otherwise. Only
     * onReceiptEvent and onLiveEvent wrap this call in a try, so a missing session propagates out
     * of onPresenceUpdate and onNewRoom.
     */
    fun parseEvent(eventModel: EventModel) {
        val mxSession = AppController.instance.matrixManager?.session
        val mxStore: IMXStore = mxSession!!.dataHandler.store!!
        // Computed for every event from the logged-in user's ID in preferences, but only message,
        // new-chat and call events use it.
        val isRead =
            mxStore.isEventRead(eventModel.event.roomId, PreferencesHelper.userID, eventModel.event.eventId)
        when (eventModel.type) {
            // Read or empty message events are dropped.
            MatrixEventType.MESSAGE_EVENT -> if (!isRead && !eventModel.isContentEmpty()) {
                // A msgtype equal to the delivery code becomes MarkMessageAsDelivered. Anything
                // else becomes MessageReceive, whose isRead is always false here because of the
                // check above.
                if (eventModel.event.contentJson.asJsonObject["msgtype"].asString == MessageType.MESSAGE_DELIVERY.code)
                    onEventListener(MarkMessageAsDelivered(eventModel))
                else
                    onEventListener(MessageReceive(eventModel, isRead))
            }
            MatrixEventType.USER_PRESENCE -> if (!eventModel.isContentEmpty()) onEventListener(
                UserPresence(
                    eventModel
                )
            )
            // Content is not checked because onNewRoom builds this event with no content, so only
            // the read state filters it.
            MatrixEventType.NEW_CHAT -> if (!isRead) {
                onEventListener(
                        NewChat(
                                eventModel
                        )
                )

            }
            // The synthetic receipts from onReceiptEvent arrive here with content shaped like
            // {members:[...]}.
            MatrixEventType.MARK_MESSAGE_AS_READ -> if (!eventModel.isContentEmpty()) onEventListener(
                MarkMessageAsRead(eventModel)
            )
            MatrixEventType.TYPING -> if (!eventModel.isContentEmpty()) onEventListener(
                TYPING(
                    eventModel
                )
            )
            // The membership value picks the event: invite gives NewParticipant, join gives
            // UpdateParticipant and leave gives DeleteParticipant. At most one of the three ifs
            // matches because they compare the same string, and any other value emits nothing.
            MatrixEventType.NEW_PARTICIPANT -> {
                if (!eventModel.isContentEmpty() && eventModel.event.contentJson.asJsonObject["membership"].asString == "invite") {
                    AppLogger.log("${TAG}", "New Member Invite")
                    onEventListener(NewParticipant(eventModel))
                }


                if (!eventModel.isContentEmpty() && eventModel.event.contentJson.asJsonObject["membership"].asString == "join") {
                    AppLogger.log("${TAG}", "New Member join")
                    onEventListener(UpdateParticipant(eventModel))
                }
                if (!eventModel.isContentEmpty() && eventModel.event.contentJson.asJsonObject["membership"].asString == "leave"){
                    AppLogger.log("${TAG}", "New Member leave")
                    onEventListener(DeleteParticipant(eventModel))
                }
            }
            MatrixEventType.UPDATE_GROUP_NAME -> {
                if (!eventModel.isContentEmpty())
                    onEventListener(UpdateGroupName(eventModel))
            }
            MatrixEventType.UPDATE_GROUP_AVATAR -> {
                if (!eventModel.isContentEmpty())
                    onEventListener(UpdateGroupAvatar(eventModel))
            }
            // Call invites, hangups and conference invites follow the message rule, so only unread
            // events with content fire.
            MatrixEventType.CALL_INVITE -> {
                if (!isRead && !eventModel.isContentEmpty())
                    onEventListener(CallInvite(eventModel))
            }
            MatrixEventType.CALL_HANGUP -> {
                if (!isRead && !eventModel.isContentEmpty())
                    onEventListener(CallHangup(eventModel))
            }
            MatrixEventType.CALL_CONFERENCE_INVITE -> {
                if (!isRead && !eventModel.isContentEmpty())
                    onEventListener(ConferenceCallInvite(eventModel))
            }
            MatrixEventType.DELETE_EVENT -> {
                if (!eventModel.isContentEmpty())
                    onEventListener(DeleteMessage(eventModel))
            }
            MatrixEventType.POWER_LEVELS -> {
                if (!eventModel.isContentEmpty())
                    onEventListener(MemberPowerLevel(eventModel))
            }
            else -> {}
        }
    }

    /**
     * Logging errors are swallowed, but parseEvent runs outside the try, so its exceptions reach
     * the caller.
     */
    override fun onPresenceUpdate(event: Event?, user: User?) {
        try {
            AppLogger.log("${TAG}", "onPresenceUpdate(): ${event} , ${user}")
        } catch (e: Exception) {
        }

        if (event != null) {
            parseEvent(event.toEventMode())
        }
    }

    override fun onAccountInfoUpdate(myUser: MyUser?) {
        try {
            AppLogger.log("${TAG}", "onAccountInfoUpdate(): ${myUser?.user_id} ")
        } catch (e: Exception) {
        }
    }

    override fun onInitialSyncComplete(uder: String?) {
        try {
            AppLogger.log("${TAG}", "onInitialSyncComplete(): $uder")
        } catch (e: Exception) {
        }
    }

    override fun onReceiptEvent(roomid: String?, user: MutableList<String>?) {
        if (user != null) {
            try {
                AppLogger.log("${TAG}", "onReceiptEvent(): ${roomid} , ${user.toString()}")
                val event = Event()
                event.type = MatrixEventType.MARK_MESSAGE_AS_READ.type
                event.roomId = roomid
                val jsonArray = JsonArray()
                user.forEach {
                    jsonArray.add(it)
                }
                // The key members is unquoted. Gson's fromJson parses leniently, so the text still
                // becomes a JsonObject, with the JsonArray's toString providing the quoted array.
                event.contentJson =
                    Gson().fromJson("{members:${jsonArray}}", JsonObject::class.java)
                parseEvent(event.toEventMode())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Notification counts, to-device events and account data are ignored.
     */
    override fun onNotificationCountUpdate(user: String?) {

    }

    override fun onToDeviceEvent(event: Event?) {

    }

    override fun onAccountDataUpdated(p0: AccountDataElement?) {

    }

    override fun onBingEvent(event: Event?, roomState: RoomState?, bingRule: BingRule?) {
        try {
            AppLogger.log("${TAG}", "onBingEvent(): ${event} -- ${roomState} -- ${bingRule} ")
        } catch (e: Exception) {
        }
    }

    override fun onDirectMessageChatRoomsListUpdate() {

    }

    override fun onEventDecrypted(p0: String?, p1: String?) {

    }

    override fun onCryptoSyncComplete() {

    }

    override fun onNewGroupInvitation(p0: String?) {

    }

    override fun onJoinGroup(p0: String?) {

    }

    override fun onLeaveGroup(p0: String?) {

    }

    override fun onGroupProfileUpdate(p0: String?) {

    }

    override fun onGroupRoomsListUpdate(p0: String?) {

    }

    override fun onGroupUsersListUpdate(p0: String?) {

    }

    override fun onGroupInvitedUsersListUpdate(p0: String?) {

    }

    override fun onLiveEvent(event: Event?, roomState: RoomState?) {
        try {
            AppLogger.log("${TAG}", "onLiveEvent():\nEvent:${event}\nRoomState:${roomState}")

            // Only events stamped after the stored first-login time pass, so history from before
            // this login is not dispatched again. Typing events pass whatever their time. A null
            // event or a null firstTimeLogin throws at !! and ends in the catch below.
            if (event?.originServerTs!! > PreferencesHelper.firstTimeLogin!! || event?.type == MatrixEventType.TYPING.type) {
                if (event != null) parseEvent(event.toEventMode())
                // The widget manager gets the event after parseEvent. It is looked up by the
                // session's user ID and skipped when the matrix manager or the provider map is
                // null.
                val widgetManagerProviders = AppController.instance.matrixManager?.mWidgetManagerProviders
                if (AppController.instance.matrixManager != null && widgetManagerProviders != null) {
                    val widgetManagerProvider =
                        widgetManagerProviders.get(AppController.instance.matrixManager?.session?.myUserId)
                    widgetManagerProvider?.getWidgetManager(AppController.instance.applicationContext)
                        ?.onLiveEvent(
                            AppController.instance.matrixManager?.session,
                            event
                        )
                }
            }
        } catch (e: Exception) {
            // Errors from the filter, parseEvent or widget forwarding are logged and swallowed, so
            // the callback returns normally.
            AppLogger.log("${TAG}", "onLiveEvent() error: ${e}")
        }
    }

    override fun onEventSentStateUpdated(event: Event?) {

    }

    override fun onEventSent(event: Event?, prevEventId: String?) {

    }

    override fun onReadMarkerEvent(roomId: String?) {
    }

    override fun onRoomKick(roomId: String?) {
    }

    override fun onLeaveRoom(roomId: String?) {
    }

    override fun onJoinRoom(roomId: String?) {
    }

    override fun onNewRoom(roomId: String?) {
        try {
            AppLogger.log("${TAG}", "onNewRoom(): ${roomId}")
        } catch (e: Exception) {
        }

        // Builds an EventModel directly with NEW_CHAT instead of using toEventMode, so parseEvent
        // emits NewChat only when the store reports the room's event unread.
        if (roomId != null) {
            val event = Event()
            event.roomId = roomId
            event.type = MatrixEventType.NEW_CHAT.type
            parseEvent(EventModel(MatrixEventType.NEW_CHAT, event))
        }
    }

    override fun onLiveEventsChunkProcessed(oldToken: String?, newToken: String?) {
        // A null newToken leaves the saved stream token unchanged. Otherwise each processed chunk
        // overwrites it.
        if (newToken != null) {
            AppLogger.log("${TAG}", "onLiveEventsChunkProcessed: old token $oldToken new token $newToken")
            PreferencesHelper.saveStreamToken(newToken)
        }
    }

    override fun onBingRulesUpdate() {


    }

    override fun onStoreReady() {
    }

    override fun onSyncError(p0: MatrixError?) {
        try {
            AppLogger.log("${TAG}", "onSyncError(): ${p0} ")
        } catch (e: Exception) {
        }
    }

    override fun onRoomFlush(roomId: String?) {
    }

    override fun onIgnoredUsersListUpdate() {
    }

    override fun onRoomTagEvent(p0: String?) {
    }

    override fun onRoomInternalUpdate(p0: String?) {
    }

    /**
     * The only output of this listener: every EventType that parseEvent builds is delivered to the
     * subclass here.
     */
    abstract fun onEventListener(eventType: EventType);
}
