/*
 * Supplies data for the incoming call screen. The room info LiveData is built once, in the
 * constructor, from the given room id, and user profiles are looked up on request. Each repo gets
 * its own service instance.
 */
package sa.t2.ibraq.ui.call

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.ui.model.RoomChatView

/**------------------------------------------------------------------------------------------------
 *  Initialize ViewModel
------------------------------------------------------------------------------------------------*/
class VoipCallViewModel(application: Application, roomId: String) :
    AndroidViewModel(application) {
    private val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val roomChat: LiveData<RoomChatView> = roomRepo.getRoomInfoView(roomId)

    val userRepo = UserRepo(NetworkService.makeIbraqService())
    /**
     * Each call returns the repo's LiveData for that user id, and nothing is cached here.
     */
    fun getUserProfile(userId: String): LiveData<UserEntity> =
        userRepo.getUserLiveData(userId)
}
