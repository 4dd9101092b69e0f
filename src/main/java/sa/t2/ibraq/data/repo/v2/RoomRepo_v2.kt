/*
 * Backs chat-room operations with three sources: local rows through RoomDao, server-side
 * bookkeeping through IbraqAPIService using the stored access token, and the Matrix session
 * reached through AppController's matrix manager. Most methods wrap a single DAO or API call in
 * coroutineScope. joinRoom instead hands an SDK callback to JoinRoomCallback and suspends until
 * that callback resumes it. Unsuccessful HTTP responses are logged or turned into null rather than
 * thrown.
 */
package sa.t2.ibraq.data.repo.v2

import com.google.gson.JsonObject
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.matrix.androidsdk.data.Room
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.enum_.RoomStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.contactChatList.AcceptRoomByRoomAliasBody
import sa.t2.ibraq.ui.model.RoomChatView

class RoomRepo_v2(
        val roomDao: RoomDao,
        val ibraqAPIService: IbraqAPIService,

        ) : RoomServicesInterface {

    /**
     * Public so JoinRoomCallback can prefix its log lines; it evaluates to "RoomRepo_v2: ".
     */
    val TAG = this.javaClass.simpleName + ": "


    override suspend fun createRoomEntityModel(
            roomId: String,
            name: String?,
            avatar: String?,
            createdBy: Pair<String, String>,
            roomType: RoomType
    ): RoomEntity {
        // A null name or avatar is stored as an empty string, and only createdBy.second is kept.
        // Every new entity starts as ACTIVE.
        return RoomEntity(
                id = roomId,
                name = name ?: "",
                createdBy = createdBy.second,
                avatarUrl = avatar ?: "",
                status = RoomStatus.ACTIVE,
                type = roomType
        )
    }

    override suspend fun addRoomDB(roomEntity: RoomEntity) {
        AppLogger.log("CreateRoom: ", "addRoomDB()")
        return coroutineScope {
            roomDao.insert(roomEntity)
            AppLogger.log("CreateRoom: ", "Room Added ")
        }
    }

    override suspend fun isRoomExist(firstParticipant: String, secondParticipant: String): RoomEntity? {
        return coroutineScope {
            AppLogger.log("CreateRoom: ", "isRoomExist()")
            roomDao.isRoomExistByMembers(firstParticipant, secondParticipant)
        }
    }

    override suspend fun isRoomExist(roomId: String): Boolean {
        return coroutineScope {
            AppLogger.log("CreateRoom: ", "isRoomExist()")
            roomDao.isRoomExist(roomId)
        }
    }

    override suspend fun getRoomChatView(roomId: String): RoomChatView {
        return coroutineScope {
            AppLogger.log("RoomRepo_v2: ", "getRoom()")
            // When no row matches, a default-constructed RoomChatView is returned, so callers
            // never see null but must recognise an empty view themselves.
            roomDao.getChatInfoViewwithoutLiveData(roomId) ?: RoomChatView()
        }
    }

    override suspend fun markRoomWithAccountId(roomId: String, accountId: String?) {
        AppLogger.log("CreateRoom: ", "markRoomWithAccountId()")
        coroutineScope {
            val jsonModel = JsonObject()
            // If accountId is null, Gson stores JsonNull, so the key is still sent.
            jsonModel.addProperty("model", roomId)
            jsonModel.addProperty("AccountId", accountId)

            AppLogger.log("CreateRoom: ", "Trying to send request markRoomWithAccountId()")
            val accessToken = PreferencesHelper.accessToken

            // The outcome is only logged; a failed request is not reported back to the caller.
            val Response = ibraqAPIService.markRoomWithAccountID(accessToken, jsonModel)
            AppLogger.log(
                    "CreateRoom: ",
                    "Result of  markRoomWithAccountId-> ${if (Response.isSuccessful) "Success" else "Fail for reason->" + Response.message()} "
            )

        }
    }

    override suspend fun getRoomMatrix(roomId: String): Room? {
        // A missing manager, session or data handler short-circuits the chain to null.
        return AppController.getInstance().matrixManager?.session?.dataHandler?.getRoom(roomId, false)
    }


    /**
     * join room
     * @return true if success
     */
    override suspend fun joinRoom(roomId: String): Boolean {
        // With no session the coroutine resumes immediately with false. Otherwise it stays
        // suspended until one of JoinRoomCallback's handlers resumes it.
        return suspendCoroutine { continuation: Continuation<Boolean> ->
            val session = AppController.getInstance().matrixManager?.session
            if (session == null) {
                continuation.resume(false)
            } else {
                session.joinRoom(roomId, JoinRoomCallback(continuation, this, roomId))
            }
        }
    }

    override suspend fun updateLatestMessage(roomId: String, msgId: Long, msgTime: Long) {
        // The DAO takes its arguments in a different order from this method: message id, then
        // time, then room id.
        roomDao.updateLastMessage(msgId, msgTime, roomId)
    }

    override suspend fun acceptRoomByRoomAlias(
            token: String,
            body: AcceptRoomByRoomAliasBody
    ): String? {
        val acceptRoomResponse = ibraqAPIService.acceptRoomByRoomAlias(token, body)
        // A non-successful response and a successful one with no body both yield null, so callers
        // cannot tell them apart.
        return if (acceptRoomResponse.isSuccessful) {
            acceptRoomResponse.body()?.roomId
        } else {
            null
        }
    }

}
