/*
 * Turns callback-based Matrix Android SDK calls for creating rooms, looking rooms up, changing
 * history visibility, avatars and power levels, and listing members into suspend functions.
 * getCreateRoomParams builds the CreateRoomParams that createRoomByMatrix then sends, and an alias
 * clash on creation comes back with the first invited user and the alias. Most methods find a
 * local room through the session's data handler with getRoom(roomId, false) and fall back to
 * false, an empty string or an empty list when it is not there. Requests that answer through an
 * ApiCallback are awaited with suspendCoroutine, and each callback resumes the caller once with a
 * plain value. Avatar and power-level updates report their outcome only to the log.
 */
package sa.t2.ibraq.data.repo.v2

import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.Room
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.CreateRoomParams
import org.matrix.androidsdk.rest.model.RoomMember
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.model.v2.room.roomParameters.DirectRoomParameters
import sa.t2.ibraq.data.model.v2.room.roomParameters.GroupRoomParameters
import sa.t2.ibraq.db.enum_.PowerLevel
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.MatrixErrorCode
import sa.t2.ibraq.ui.contactChatList.AcceptRoomByRoomAliasBody

/**
 * Holds the logged-in MXSession used for every room lookup and request, and the Context that is
 * needed only to resolve a room's display name.
 */
class MatrixRepo_v2(
    val matrixSession: MXSession,
    val context: Context
) : MatrixRoomServicesInterface {



    /**
     * Log tag built from the runtime class name, for example "MatrixRepo_v2: ", used by
     * getRoomMembers.
     */
    private val TAG = this::class.java.simpleName + ": "
    /**
     * Suspends until the SDK answers the create request and maps each of its four callbacks to a
     * MatrixResultState, so failures come back as values rather than exceptions.
     */
    override suspend fun createRoomByMatrix(createRoomParams: CreateRoomParams): MatrixResultState =
        suspendCoroutine { continuation ->
            AppLogger.log("CreateRoom: ", "createRoomByMatrix()")
            // The request is started from a new IO scope that is not tied to the caller, while
            // suspendCoroutine keeps the caller waiting until one of the callbacks resumes it.
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.IO) {
                    AppLogger.log("CreateRoom: ", "create room using matrix api")
                    matrixSession.createRoom(createRoomParams, object : ApiCallback<String?> {

                        override fun onSuccess(info: String?) {
                            AppLogger.log("CreateRoom: ", "onSuccess->" + info)
                            // A null room id counts as a failure with its own message, even though
                            // the SDK reported success.
                            if (info != null) {
                                continuation.resume(MatrixResultState.MatrixCreateRoomSuccess(info))
                            } else {
                                continuation.resume(MatrixResultState.MatrixCreateRoomFailed("room Id is empty or null"))
                            }
                        }

                        // Unexpected and network errors both become MatrixCreateRoomFailed with
                        // the exception message, or an empty string when the exception or its
                        // message is null.
                        override fun onUnexpectedError(e: java.lang.Exception?) {
                            AppLogger.log("CreateRoom: ", "onUnexpectedError->" + e?.message)
                            continuation.resume(MatrixResultState.MatrixCreateRoomFailed(e?.message.orEmpty()))
                        }

                        override fun onNetworkError(e: java.lang.Exception?) {
                            AppLogger.log("CreateRoom: ", "onNetworkError->" + e?.message)
                            continuation.resume(MatrixResultState.MatrixCreateRoomFailed(e?.message.orEmpty()))
                        }

                        override fun onMatrixError(e: MatrixError?) {
                            AppLogger.log("CreateRoom: ", "onMatrixError->" + e?.message)
                            // The literal "M_ROOM_IN_USE" code selects MatrixFailedByRoomAlias,
                            // which needs the first invited user id, so this path relies on the
                            // params holding at least one invitee; a missing alias name becomes an
                            // empty string.
                            val result: MatrixResultState =
                                if (e?.errcode == "M_ROOM_IN_USE") {
                                    MatrixResultState.MatrixFailedByRoomAlias(
                                        AcceptRoomByRoomAliasBody(
                                            createRoomParams.invitedUserIds[0],
                                            createRoomParams.roomAliasName ?: ""
                                        )
                                    )
                                } else {
                                    // Any other Matrix error fails with its message, except that a
                                    // code equal to MatrixErrorCode.M_ROOM_IN_USE.code is given an
                                    // empty message.
                                    MatrixResultState.MatrixCreateRoomFailed(
                                        if (e?.errcode == MatrixErrorCode.M_ROOM_IN_USE.code) "" else e?.message.orEmpty()
                                    )
                                }
                            continuation.resume(result)
                        }

                    })

                }
            }
        }

    /**
     * True only when the locally known room has an "m.server_notice" key in its account data; an
     * unknown room or missing account data gives false.
     */
    override suspend fun isServerNoticeRoom(roomId: String): Boolean {

        return matrixSession.dataHandler.getRoom(roomId, false)?.run {
            accountData?.keys?.contains("m.server_notice")
        } ?: false
    }

    /**
     * Looks the room up on the IO dispatcher without creating it, so the result comes from the
     * session's local data rather than from a new request.
     */
    override suspend fun getRoomFromMatrix(roomId: String): Room = coroutineScope {

        withContext(Dispatchers.IO) {
            matrixSession.dataHandler.getRoom(roomId, false)
        }

    }

    override suspend fun getCreateRoomParams(
        name: String,
        createdBy: Pair<String, String>,
        members: List<Pair<String, String>>,
        roomType: RoomType
    ): CreateRoomParams {

        // ONE_TO_ONE reads only members[0], so members must hold at least one entry. NONE throws
        // NotImplementedError instead of returning params.
        return when (roomType) {
            // A direct room takes the signed account id from preferences, the creator pair and
            // only the first member; any further members are ignored.
            RoomType.ONE_TO_ONE -> {
                DirectRoomParameters(
                    name,
                    PreferencesHelper.getAccountIdSigned(),
                    createdBy,
                    members[0]
                ).create()
            }
            // A group room passes the whole members list on, so every entry becomes part of the
            // group parameters.
            RoomType.GROUP -> {
                GroupRoomParameters(
                    name,
                    PreferencesHelper.getAccountIdSigned(),
                    createdBy,
                    members
                ).create()
            }

            RoomType.NONE -> {
                throw NotImplementedError()
            }
            RoomType.BROADCAST -> {
                // A broadcast list is a room of its creator alone: its members are kept locally and
                // get each message in their own one-to-one room, so nobody is invited.
                GroupRoomParameters(
                    name,
                    PreferencesHelper.getAccountIdSigned(),
                    createdBy,
                    emptyList()
                ).create()
            }
        }
    }

    /**
     * Gives the same answer as isServerNoticeRoom; the safe call on dataHandler also turns a null
     * handler into false.
     */
    override suspend fun isServiceRoom(roomId: String): Boolean {

        return matrixSession.dataHandler?.getRoom(roomId, false)?.run {
            accountData?.keys?.contains("m.server_notice")
        } ?: false

    }

    /**
     * Returns the room's display name as resolved with the stored Context, or an empty string when
     * the room is not known locally.
     */
    override suspend fun getServiceRoomName(roomId: String): String {
        return matrixSession.dataHandler?.getRoom(roomId, false)?.run {
            getRoomDisplayName(context)
        } ?: ""
    }

    override suspend fun inviteMembers(roomId: String, members: List<String>) =
        coroutineScope { }

    /**
     * Resolves to true only from onSuccess; network, Matrix and unexpected errors all resolve to
     * false, so callers cannot tell the causes apart.
     */
    override suspend fun updateRoomHistoryVisibility(
        roomId: String, historyType: String,
    ): Boolean = suspendCoroutine { continuation ->
        matrixSession.dataHandler.getRoom(roomId, false)
            .updateHistoryVisibility(historyType, object : ApiCallback<Void?> {

                override fun onSuccess(info: Void?) {
                    AppLogger.log("CreateRoom: ", "updateRoomHistoryVisibility Success")
                    continuation.resume(true)
                }

                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log(
                        "CreateRoom: ",
                        "updateRoomHistoryVisibility onUnexpectedError exc->" + e?.message
                    )
                    continuation.resume(false)
                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log(
                        "CreateRoom: ",
                        "updateRoomHistoryVisibility onNetworkError exc->" + e?.message
                    )
                    continuation.resume(false)
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(
                        "CreateRoom: ",
                        "updateRoomHistoryVisibility onMatrixError exc->" + e?.message
                    )
                    continuation.resume(false)
                }

            })
    }

    /**
     * Sends the change through a new RoomsRestClient built from the app-wide matrix manager's home
     * server rather than through the session, and the result goes only to the log, so the caller
     * learns nothing of it.
     */
    override suspend fun updateRoomAvatar(roomId: String, avatarUri: String) {
        RoomsRestClient(AppController.instance.matrixManager?.homeServer).apply {
            updateAvatarUrl(roomId, avatarUri, object : ApiCallback<Void?> {

                override fun onSuccess(info: Void?) {
                    AppLogger.log("CreateRoom: ", "Success Update Room Avatar")
                }

                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log("CreateRoom: ", "onUnexpectedError Update Room Avatar->" + e?.message)
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log("CreateRoom: ", "onMatrixError Update Room Avatar->" + e?.message)
                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log("CreateRoom: ", "onNetworkError Update Room Avatar->" + e?.message)
                }

            })
        }
    }

    /**
     * Changes the member's power level to the numeric code of the given PowerLevel; success and
     * every failure are only logged.
     */
    override suspend fun updateMemberPowerLevel(
        roomId: String,
        memberId: String,
        powerLevel: PowerLevel
    ) {

        val changeAdminCallback: ApiCallback<Void?> = object : ApiCallback<Void?> {

            override fun onSuccess(info: Void?) {
                AppLogger.log("UpdatePowerLevel: ", "Success Update Member Power Level")
            }

            override fun onUnexpectedError(e: java.lang.Exception?) {
                AppLogger.log("UpdatePowerLevel: ", "onUnexpectedError Update Member Power Level->" + e?.message)
            }

            override fun onMatrixError(e: MatrixError?) {
                AppLogger.log("UpdatePowerLevel: ", "onMatrixError Update Member Power Level->" + e?.message)
            }

            override fun onNetworkError(e: java.lang.Exception?) {
                AppLogger.log("UpdatePowerLevel: ", "onNetworkError Update Member Power Level->" + e?.message)
            }

        }

        // When the room is not known locally, the safe call skips the request and the method
        // returns without any error.
        matrixSession.dataHandler.getRoom(roomId, false)?.updateUserPowerLevels(memberId, powerLevel.code, changeAdminCallback)
    }

    /**
     * Suspends until the room's members are loaded; every failure resolves to an empty list, so an
     * empty result can mean either no members or a failed request.
     */
    override suspend fun getRoomMembers(roomId: String): MutableList<RoomMember> =
        suspendCoroutine { continuation ->
            val room = matrixSession.dataHandler.getRoom(roomId, false)
            if (room != null) {
                room.getMembersAsync(object : ApiCallback<List<RoomMember>?> {

                    override fun onSuccess(info: List<RoomMember>?) {
                        AppLogger.log(TAG, "Success get members list from matrix  ${info}")
                        // A null member list from the SDK is turned into an empty mutable list, so
                        // the caller always gets a list it can modify.
                        continuation.resume(info?.toMutableList() ?: mutableListOf())
                    }

                    override fun onUnexpectedError(e: java.lang.Exception?) {
                        AppLogger.log(TAG, "Fail get members list from matrix for reason:${e?.message}")
                        continuation.resume(mutableListOf())
                    }

                    override fun onNetworkError(e: java.lang.Exception?) {
                        AppLogger.log(TAG, "Fail get members list from matrix for reason:${e?.message}")
                        continuation.resume(mutableListOf())
                    }

                    override fun onMatrixError(e: MatrixError?) {
                        AppLogger.log(TAG, "Fail get members list from matrix for reason:${e?.message}")
                        continuation.resume(mutableListOf())
                    }
                })
            } else {
                // Unknown room: no callback will ever come, so answer with an empty list
                continuation.resume(mutableListOf())
            }
        }

}
