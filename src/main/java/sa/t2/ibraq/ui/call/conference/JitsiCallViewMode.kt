/*
 * Backs the conference call screen: it checks and lifts blocks on users and invites a user to the
 * running conference. inviteUser first creates a one-to-one room with the invitee through
 * CreateRoomHandler. It then sends the conference invitation into that room and posts the
 * invitee's id on userInvitedNotifier for observers.
 */
package sa.t2.ibraq.ui.call.conference

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.inviteToConference
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

class JitsiCallViewMode() : ViewModel() {
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())

    val userInvitedNotifier = MutableLiveData<String>()

    fun unBlock(userId: String) {
        roomRepo.unIgnoreUser(userId)
    }

    fun isContactIgnored(userId: String): Boolean {
        // A null answer from the repository counts as not ignored.
        return roomRepo.isUserIgnore(userId) ?: false
    }

    /**
     * roomId and confId are only forwarded to inviteToConference; they play no part in creating
     * the one-to-one room.
     */
    fun inviteUser(userId: String, roomId: String, confId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Needs a live matrix session; if matrixManager or its session is null, the !! throws
            // inside the coroutine and no invite is sent.
            val matrixSession = AppController.getInstance().matrixManager?.session!!
            val context = AppController.getInstance().applicationContext
            val result = withContext(Dispatchers.IO) {
                // The room is named after the invitee, is created by the current user from the
                // stored phone number and user id, and lists the invitee as its only member.
                val createRoomHandler =
                    CreateRoomHandler(
                        matrixSession = matrixSession,
                        matrixRoomServiceInterface = MatrixRepo_v2(matrixSession, context),
                        roomServiceInterface = RoomRepo_v2(IbraqDatabase.getInstance().roomDAO(), NetworkService.makeIbraqService()),
                        context = context,
                        name = userId,
                        avatar = "",
                        createdBy = Pair(PreferencesHelper.phoneNumber, PreferencesHelper.userID),
                        members = mutableListOf(Pair(userId.getMobileNumber(), userId)),
                        roomType = RoomType.ONE_TO_ONE,
                        delay = 0L
                    )
                createRoomHandler.create()
            }
            // Only a successful create continues; any other status ends without posting to
            // userInvitedNotifier.
            when (result) {
                is CreateRoomStatus.SuccessCreate -> {
                    // The room is looked up in the session's local data. If it is not found, the
                    // invitation is skipped but the id is still posted.
                    matrixSession.dataHandler.getRoom(result.room.id, false)?.inviteToConference(roomId, confId)
                    // Uses postValue because this code runs on an IO thread, not the main thread.
                    userInvitedNotifier.postValue(userId)
                }
                else -> {
                }
            }
        }
    }

}
