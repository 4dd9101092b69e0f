/*
 * Imports a Matrix SDK room into the local database, but only when the account id before the first
 * comma of the room's display name matches the signed-in account and no stored room has this id.
 * The ownership check also saves the second comma-separated part of the display name in roomName,
 * which the group entity reads later, so it must run before getGroupEntity. A room counts as
 * direct if the SDK flags it or its second name part starts with "user_". After inserting, members
 * are created from the room creator when a Matrix session exists.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.data.Room

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.handler.CreateMemberHandler
import sa.t2.ibraq.data.interfaces.MessageServiceInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.MXEventID
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

class NewRoomHandler(val room: Room, val roomDao: RoomDao, val roomrepoV2: RoomServicesInterface, val messageRepo_v2: MessageServiceInterface, val fromHistory: Boolean = false) {
    /**
     * Parent job of scope, so cancelling roomJob cancels any work that start launched.
     */
    val roomJob = Job()
    val scope = CoroutineScope(Dispatchers.IO + roomJob)
    // In the form room names are written with (DirectRoomParameters, GroupRoomParameters)
    val currentAccountId = PreferencesHelper.getAccountIdSigned().toString()
    /**
     * Empty until isRoomForAccountIdSelected runs, and stays empty when the display name has no
     * comma.
     */
    var roomName = ""
    private val TAG = this::class.java.simpleName + ": "
    fun start() {
        scope.launch {

            // Runs first because it fills roomName as a side effect.
            if (isRoomForAccountIdSelected()) {
                if (!roomrepoV2.isRoomExist(room.roomId)) {

                    // Insert happens only for unseen room ids, so calling start again for a stored
                    // room writes nothing.
                    roomDao.insert(if (isDirectChat()) getDirectChatEntity() else getGroupEntity())

                    AppController.instance.matrixManager?.session?.let { session ->
                        val pair = Pair<String, String>(room.state.roomCreateContent.creator?.let { it.getMobileNumber() }?:"", room.state.roomCreateContent.creator?:"")
                        CreateMemberHandler(session, AppController.instance, ServiceLocator.memberRepo_v2, ServiceLocator.matrixRepo_V2, room.roomId, pair, null).create()
                    }

                }

            }
        }


    }


    private suspend fun isDirectChat(): Boolean {
       return try {
            // A name with no comma makes index 1 throw, and the catch then relies on the SDK flag
            // alone, e.g. "42,user_555" is direct even when isDirect is false.
            room.isDirect|| room.getRoomDisplayName(AppController.instance).split(",")[1].startsWith("user_")
        } catch (e: Exception) {
            AppLogger.log(TAG, "Exception while check if room is direct chat")
            return room.isDirect
        }
    }

    // The display name holds the owning account id first and the room name second, comma separated.
    private suspend fun isRoomForAccountIdSelected(): Boolean {
        AppLogger.log(TAG, "isRoomForAccountIdSelected()")
        return coroutineScope {

            // split always returns at least one element, so first() is safe, e.g. "42,Team" gives
            // createdBy "42" and roomName "Team".
            val createdBy = room.getRoomDisplayName(AppController.instance).split(",").let {
                roomName = it.getOrElse(1) { "" }
                it.first()
            }
            if (createdBy == currentAccountId) {
                AppLogger.log(TAG, "AccountId is same ")
                return@coroutineScope true
            } else {
                AppLogger.log(TAG, "AccountId is different")
                return@coroutineScope false
            }
        }
    }


    private suspend fun getDirectChatEntity(): RoomEntity {
        return coroutineScope {
            // The latest message is read on the Default dispatcher, and its absence leaves the
            // last-message fields unset.
            val latestMessage = withContext(Dispatchers.Default) {
                messageRepo_v2.getLatestMessageForRoom(room.roomId)
            }
            val model = RoomEntity(
                room.roomId,
                getDirectRoomName(),
                RoomType.ONE_TO_ONE,
                createdBy = room.state.roomCreateContent.creator,
                createdDate = room.state.getStateEvents(setOf(MXEventID.ROOM_CREATE_EVENT.code)).first().originServerTs
            )

            latestMessage?.let {
                // A null message id is stored as 0.
                model.lastMessageId = it.id ?: 0L
                model.lastMessageTime = it.createdDate
                return@coroutineScope model
            }
            return@coroutineScope model
        }


    }

    private suspend fun getDirectRoomName(): String {
        // With parts [acc,user_111,user_222] and own phone 111, only indices 1 and 2 are checked,
        // own id is dropped, and "user_222" is passed through getMobileNumber and toMatrixUser.
        fun getName(array: List<String>) =
            when (array.size) {
                1 -> "No Name"
                2 -> array[1]
                else -> array.subList(1, 3).filter { it != "user_${PreferencesHelper.phoneNumber}" }.first()
            }.let {
                toMatrixUser(it.getMobileNumber())
            }

        // Parses the room's state name rather than the display name used by the ownership check.
        return room.state.name.split(",").let {
            getName(it)
        }
    }

    private suspend fun getGroupEntity(): RoomEntity {
        return coroutineScope {
            val latestMessage = withContext(Dispatchers.Default) {
                messageRepo_v2.getLatestMessageForRoom(room.roomId)
            }
            RoomEntity(
                room.roomId,
                roomName,
                RoomType.GROUP,
                avatarUrl = room.avatarUrl?.convertMatrixUrl() ?: "",
                createdBy = room.state.roomCreateContent.creator,
                createdDate = room.state.getStateEvents(setOf(MXEventID.ROOM_CREATE_EVENT.code)).first().originServerTs
            ).let {
                latestMessage?.let { latestMessage ->
                    it.lastMessageId = latestMessage.id ?: 0L
                    it.lastMessageTime = latestMessage.createdDate
                    return@coroutineScope it
                }

                return@coroutineScope it
            }
        }
    }


}
