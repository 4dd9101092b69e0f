/*
 * Keeps the local room-member table in step with Matrix rooms. refreshRoomMember fetches a room's
 * members from the Matrix session and removes stored rows for anyone kicked, gone or banned.
 * inserMember and updateMemeber run their database work on the IO dispatcher and suspend until it
 * finishes. inserMember creates member and user rows for new members, or updates the user profile
 * when the member row already exists. The read and delete methods pass straight through to
 * MembersDao, taken from the IbraqDatabase singleton when the repo is built. UserRepo is shared by
 * all calls, while a new RoomRepo is made for each insert.
 */
package sa.t2.ibraq.data.repo

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.model.RoomMember
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.Member
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.dao.MembersDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.MembersEntity
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

class MembersRepo(var ibraqAPIService: IbraqAPIService) {
    var membersDAO: MembersDao = IbraqDatabase.getInstance().membersDAO()
    var userRepo = UserRepo(ibraqAPIService)
    val TAG = "MembersRepo: "

    fun refreshRoomMember(roomId: String) {
        AppLogger.log(TAG, "refreshRoomMember()->$roomId")
        // Each step of this lookup is null-safe, so a missing matrix manager, session or room
        // makes the method do nothing after the entry log.
        val room = AppController.getInstance().matrixManager?.session?.dataHandler?.getRoom(roomId)
        room?.getMembersAsync(object : ApiCallback<List<RoomMember>> {
            override fun onSuccess(info: List<RoomMember>?) {
                AppLogger.log(TAG, "Success get members list from matrix  $info")
                info?.forEach {
                    // Only "kick", "leave" and "ban" rows are removed locally; members with any other
                    // membership are left as stored.
                    if (it.membership == "kick" || it.membership == "leave" || it.membership == "ban"
                    ) {//Check if there is member left this room
                        // Each departed member gets its own IO coroutine, so deletions may finish
                        // after onSuccess has returned.
                        deleteMember(roomId, it.userId)
                    }
                }
            }

            // All three failure callbacks only log; stored members stay unchanged and nothing is
            // retried.
            override fun onUnexpectedError(e: java.lang.Exception?) {
                AppLogger.log(TAG, "Fail get members list from matrix for reason:${e?.message}")
            }

            override fun onNetworkError(e: java.lang.Exception?) {
                AppLogger.log(TAG, "Fail get members list from matrix for reason:${e?.message}")
            }

            override fun onMatrixError(e: MatrixError?) {
                AppLogger.log(TAG, "Fail get members list from matrix for reason:${e?.message}")
            }

        })
    }

    /**
     * A null member or null fields fall back to empty strings in every lookup below, so the call
     * still runs against the database.
     */
    suspend fun inserMember(member: Member?) {
        AppLogger.log(TAG, "inserMember()->${member?.id}")
        var roomRepo = RoomRepo(ibraqAPIService)
        CoroutineScope(Dispatchers.IO).async {
            val member_ = membersDAO.getMember(member?.roomId ?: "", member?.number ?: "")
            // A stored row whose userId is empty counts as missing and goes to the insert branch;
            // an existing row is never rewritten, only the user profile is updated.
            if (member_ != null && member_?.userId.isNullOrEmpty().not()) {
                AppLogger.log(TAG, "Member  exist->${member?.number} will be update")
                userRepo.updateUserProfile(
                    member?.number ?: "",
                    member?.name ?: "",
                    member?.avatarUrl?.let { convertMatrixUrl(it) } ?: ""
                )
            } else {  //insert new member
                AppLogger.log(TAG, "Member not exist->${member?.id}")
                var memberEntity = member?.toMemberEntity()
                AppLogger.log(TAG, "Insert new Member ->${memberEntity?.userId}")
                // When the member is null, toMemberEntity is never called and a default
                // MembersEntity is inserted instead.
                membersDAO.insertMember(memberEntity ?: MembersEntity()) //insert member
                // A user row is created only when none exists, so existing users keep their stored
                // localName.
                var user = userRepo.isUserExist(member?.id ?: "")
                if (user == null) {
                    AppLogger.log(TAG, "User not exist->${member?.id}")
                    var userEntity = member?.toUserEntit() ?: UserEntity()

                    //start check localName
                    var localName = withContext(Dispatchers.Default) {
                        userRepo.getLocaleName(userEntity.id.getMobileNumber())
                    }
                    // localName comes first from the contact name for the mobile number. If that
                    // is empty, the room name is used, but only for a server notice room.
                    // Otherwise it stays empty.
                    var roomName = ""
                    if (localName.isNullOrEmpty()) {
                        if (roomRepo.isServerNoticeRoom(roomId = member?.roomId ?: "")) {
                            roomName = roomRepo.getRoomName(member?.roomId ?: "") ?: ""
                        }
                    } else {
                        roomName = localName
                    }
                    //end check localName
                    userEntity.localName = roomName
                    userRepo.insertAccount(userEntity)
                }
            }
            //check if current user is invited user, then he should join room
            var matrixRoom = roomRepo.getRoomMatrix(member?.roomId ?: "")
            // This check runs after both branches. A room that is not known locally is joined
            // whoever the member is. A known room is joined only when it is not yet joined and the
            // member's number equals the stored user ID.
            if (matrixRoom == null || (matrixRoom.isJoined.not() && PreferencesHelper.userID == member?.number)) {
                AppLogger.log(TAG, "Join Member->${member?.number}")
                // The empty callback drops the join result.
                roomRepo.joinRoom(member?.roomId ?: "", {})
            }
        }.await()


    }

    /**
     * Only the user profile changes, never the member row; nothing happens when no stored member
     * has a non-empty userId.
     */
    suspend fun updateMemeber(member: Member?) {
        AppLogger.log(TAG, "updateMemeber()->${member?.number}")
        CoroutineScope(Dispatchers.IO).async {
            var member_ =
                membersDAO.getMember(member?.roomId ?: "", member?.number ?: "")
            if (member_ != null && member_?.userId?.length ?: 0 > 0)
                userRepo.updateUserProfile(
                    member?.number ?: "",
                    member?.name ?: "",
                    member?.avatarUrl?.let { convertMatrixUrl(it) } ?: ""
                )

        }.await()
    }

    /**
     * Returns a one-time result, while getMembersLiveData emits again when the table changes.
     */
    fun getMembers(roomId: String): List<MembersView> {
        return membersDAO.getAllMemebers(roomId)
    }

    fun getMembersLiveData(roomId: String): LiveData<List<MembersView>> {
        return membersDAO.getAllMemebersLiveData(roomId)
    }

    fun getMembersCount(roomId: String): Int {
        return membersDAO.getMembersCount(roomId)
    }

    fun getMembersPhonNumber(roomId: String): List<String> {
        return membersDAO.getMemebersWithPhoneNumbers(roomId)
    }

    /**
     * Removes every member of the room and suspends until done, unlike deleteMember, which returns
     * before its deletion runs.
     */
    suspend fun deleteRoomMember(roomId: String) {
        membersDAO.deleteRoomMember(roomId)
    }

    fun deleteMember(roomId: String, memberId: String) {
        AppLogger.log(TAG, "Delete member with id:$memberId in room:$roomId")
        CoroutineScope(Dispatchers.IO).launch {
            membersDAO.deleteRoomMember(roomId, memberId)
        }
    }

    fun checkIfRoomExist(participants: Pair<String, String>) {

    }
}
