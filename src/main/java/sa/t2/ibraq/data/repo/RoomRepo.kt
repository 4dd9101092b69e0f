/*
 * Gathers room data from three sources: DAO queries for stored rooms, the chat SDK session for
 * live rooms and membership actions, and backend calls signed with the access token and user id
 * from PreferencesHelper. SDK actions report through resultCallback, which logs the outcome and
 * reduces it to a Boolean. Leave and kick delete the local member row only after that Boolean is
 * true. Room creation runs createRoomJob in the caller's scope and reads the new id from a holder
 * once the job completes.
 */
package sa.t2.ibraq.data.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.Room as MatrixRoom
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.NotificationView
import sa.t2.ibraq.data.model.ReasonModel
import sa.t2.ibraq.data.model.Room
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.ROOM_TAG_SERVER_NOTICE
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.model.RoomView

/**
 * Rooms of the signed-in user: the local RoomDao, the chat SDK's rooms and the backend's room
 * endpoints. Its extensions (createRoomJob, checkAndInsertRoom, ...) stand in their own files.
 */
class RoomRepo(service: IbraqAPIService) {
    val ibraqAPIService: IbraqAPIService = service
    /**
     * The DAO is taken once, when the repo is built, and every local room query and update below
     * goes through it.
     */
    val roomDB: RoomDao = IbraqDatabase.getInstance().roomDAO()
    val memberRepo = MembersRepo(service)
    val userRepo = UserRepo(service)
    val TAG = "RoomRepo: "

    /**
     * This is a getter, so each use re-reads the current session; it is null until the manager has
     * one, and every SDK path below handles that.
     */
    private val session get() = AppController.instance.matrixManager?.session

    /** The local room, or null when it is not stored. */
    fun getRoom(roomId: String): RoomChatView? = roomDB.getChatInfoViewwithoutLiveData(roomId)

    @Suppress("UNCHECKED_CAST")
    fun getRoomInfoView(roomId: String): LiveData<RoomChatView> =
        roomDB.getChatInfoView(roomId) as LiveData<RoomChatView>

    /** The SDK's room, or null without a session or when the SDK does not know the room. */
    fun getRoomMatrix(roomId: String): MatrixRoom? = session?.dataHandler?.getRoom(roomId, false)

    /** Rooms whose names match the text anywhere; while searching, one-to-one rooms without messages too. */
    fun getChats(searchText: String): PagingSource<Int, RoomView> =
        roomDB.getChats("%${searchText}%", searchText.isNotEmpty())

    suspend fun getRoomForUser(userId: String): String? = roomDB.getChatForUser(userId)

    fun checkIfRoomMatrixExist(senderId: String, receipentId: String) =
        roomDB.isRoomExistByMembers(senderId, receipentId)

    /** Asked by the details screen on the main thread; the query runs on IO. */
    fun checkIsParticipantToGroup(userId: String, roomId: String): Boolean =
        runBlocking(Dispatchers.IO) { memberRepo.membersDAO.isMemberExist(roomId, userId) }

    fun getUserFromDB(userId: String) = userRepo.getUserFromDB(userId)

    /**
     * True only when the SDK room's account data holds the server-notice tag key; no session, an
     * unknown room or missing account data all give false.
     */
    fun isServerNoticeRoom(roomId: String): Boolean =
        getRoomMatrix(roomId)?.accountData?.keys?.contains(ROOM_TAG_SERVER_NOTICE) ?: false

    fun getRoomName(roomId: String): String? =
        getRoomMatrix(roomId)?.getRoomDisplayName(AppController.instance.applicationContext)

    fun handleRoomNameForServerNotice(room: RoomView) {
        // Without an SDK name the room is left as it was; otherwise both name fields get the same
        // SDK name.
        val name = getRoomName(room.id) ?: return
        room.groupName = name
        room.userLocalName = name
    }

    fun handleRoomNameForServerNotice(notification: NotificationView) {
        val name = getRoomName(notification.roomId.orEmpty()) ?: return
        notification.roomName = name
        notification.userName = name
    }

    /** Fetches the room from the backend and stores it with its members. */
    suspend fun getRoomAPI(roomId: String) {
        AppLogger.log(TAG, "getRoomAPI()->$roomId")
        val resp = ibraqAPIService.getChat(PreferencesHelper.accessToken, PreferencesHelper.userID, roomId)
        // The model is used only when the HTTP call succeeded and the body's isSuccess is set;
        // anything else returns without touching the database.
        val model = resp.body()?.takeIf { resp.isSuccessful && it.isSuccess }?.model ?: return
        insertFetchedRoom(model)
    }

    suspend fun insertRoom(room: Room, isCreated: Boolean = false) {
        checkAndInsertRoom(room, isCreated)
    }

    internal suspend fun insertMembers(romModel: Room) {
        // A null member list inserts nothing; members are inserted one at a time.
        romModel.members?.forEach { memberRepo.inserMember(it) }
    }

    /** Creates the room through the backend and returns its id, or null when that fails. */
    suspend fun createRoom(
        userId: String,
        name: String,
        avatarUrl: String,
        type: RoomType,
        members: Array<String>
    ): String? = coroutineScope {
        // Acts as an out-parameter for createRoomJob; its element starts as null, and the caller
        // gets null if the job never sets it.
        val roomId = Ref.ObjectRef<String?>()
        // Awaiting inside coroutineScope holds the return until the job is done; if the job fails,
        // await rethrows its error rather than yielding null.
        createRoomJob(this, userId, avatarUrl, name, type, members, roomId).await()
        roomId.element
    }

    suspend fun openRoom(
        userId: String,
        name: String,
        avatarUrl: String,
        type: RoomType,
        members: Array<String>,
        withDelay: Long? = null
    ): String? = openRoomOrCreate(userId, name, avatarUrl, type, members, withDelay)

    /**
     * Runs in a new IO scope with no parent, so cancelling the caller does not stop the creation;
     * the returned Deferred yields the id or null.
     */
    fun createRoomForBroadcast(
        userId: String,
        name: String,
        avatarUrl: String,
        type: RoomType,
        members: Array<String>
    ): Deferred<String?> = CoroutineScope(Dispatchers.IO).async {
        createRoom(userId, name, avatarUrl, type, members)
    }

    suspend fun deleteRoom(roomId: String) {
        coroutineScope { deleteRoomJob(this, roomId) }
    }

    suspend fun updateRoomName(roomId: String, name: String) = roomDB.updateRoomName(roomId, name)

    suspend fun updateRoomAvatar(roomId: String, url: String) = roomDB.updateRoomAvatar(roomId, url)

    suspend fun updateLastMuteDate(roomId: String, time: Long) = roomDB.updateLastMuteDate(roomId, time)

    suspend fun updateLastPinnedDate(roomId: String, time: Long) = roomDB.updateLastPinnedDate(roomId, time)

    suspend fun clearUnreadCount(roomId: String) = roomDB.clearUnreadCount(roomId)

    fun joinRoom(roomId: String, callBack: (Boolean) -> Unit) {
        // Without a session the callback gets false at once and nothing is sent.
        val session = session ?: return callBack(false)
        session.joinRoom(roomId, resultCallback("joinRoom $roomId", callBack))
    }

    /** Leaves through the SDK; on success the own member row goes too. */
    fun leaveRoom(roomId: String, callBack: (Boolean) -> Unit = LeaveRoomCallback) {
        val room = getRoomMatrix(roomId) ?: return callBack(false)
        room.leave(resultCallback("leaveRoom $roomId") {
            // The own member row is deleted only on success, and before the caller's callback
            // runs.
            if (it) memberRepo.deleteMember(roomId, PreferencesHelper.userID)
            callBack(it)
        })
    }

    fun kickFromRoom(roomId: String, userId: String) {
        // An unknown room does nothing; the member row is removed only after a successful kick,
        // and no caller learns the outcome.
        getRoomMatrix(roomId)?.kick(userId, null, resultCallback("kickFromRoom $userId") {
            if (it) memberRepo.deleteMember(roomId, userId)
        })
    }

    fun addParticipants(roomId: String, members: Array<String>) {
        val room = getRoomMatrix(roomId) ?: return
        // Sends one independent invite per id, so a failure is only logged and does not stop the
        // rest; an empty array sends nothing.
        members.forEach { room.invite(it, resultCallback("invite $it") {}) }
    }

    val ignoredUsers: List<String>? get() = session?.dataHandler?.ignoredUserIds

    /**
     * Returns null rather than false without a session, so callers must tell unknown from not
     * ignored.
     */
    fun isUserIgnore(userId: String): Boolean? = session?.dataHandler?.isIgnoredUser(userId)

    fun ignoreUser(userId: String) {
        session?.ignoreUsers(listOf(userId), resultCallback("ignoreUser $userId") {})
    }

    fun unIgnoreUser(userId: String) {
        session?.unIgnoreUsers(listOf(userId), resultCallback("unIgnoreUser $userId") {})
    }

    /**
     * Returns null when the reply has no body; the body's status fields are not read.
     */
    suspend fun getBlockedReason(): List<ReasonModel>? =
        ibraqAPIService.getBlockReasons(PreferencesHelper.accessToken).body()?.list

    /** Reports the room to the backend; true when the request succeeded. */
    suspend fun reportRoom(roomId: String, reasonId: Int): Boolean {
        val body = JsonObject().apply {
            addProperty("roomId", roomId)
            addProperty("reasonId", reasonId)
        }
        // True reflects the HTTP status only; the reply body is not read.
        return ibraqAPIService.reportContent(PreferencesHelper.accessToken, body).isSuccessful
    }

    /**
     * Adapts the SDK's four-outcome ApiCallback to a Boolean: success logs and passes true, and
     * each error kind logs its message and passes false. T is inferred at the call site, so one
     * helper fits every SDK result type.
     */
    private fun <T> resultCallback(what: String, done: (Boolean) -> Unit) = object : ApiCallback<T> {
        override fun onSuccess(info: T?) {
            AppLogger.log(TAG, "$what: success")
            done(true)
        }

        override fun onNetworkError(e: Exception?) {
            AppLogger.log(TAG, "$what: network error ${e?.message}")
            done(false)
        }

        override fun onMatrixError(e: MatrixError?) {
            AppLogger.log(TAG, "$what: matrix error ${e?.message}")
            done(false)
        }

        override fun onUnexpectedError(e: Exception?) {
            AppLogger.log(TAG, "$what: unexpected error ${e?.message}")
            done(false)
        }
    }
}
