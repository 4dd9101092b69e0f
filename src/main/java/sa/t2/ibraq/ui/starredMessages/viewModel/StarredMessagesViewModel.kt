/*
 * Provides a paged flow of a room's messages and resolves which chat to open for a tapped user.
 * The tapped number is normalised and ignored if it matches the own phone number. Otherwise an
 * existing room is looked up on an IO coroutine, and a one-to-one room is created when none is
 * found. The resulting room id is posted to openChatAction for an observer to act on.
 */
package sa.t2.ibraq.ui.starredMessages.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumber
import sa.t2.ibraq.ui.model.MessageChatView

class StarredMessagesViewModel(val roomId: String) : ViewModel() {
    val TAG = "StarredMessageListViewModel: "

    val apiService: IbraqAPIService = NetworkService.makeIbraqService()

    val messageRep = MessageRepo()

    val openChatAction = MutableLiveData<String>()

    val roomRepo = RoomRepo(apiService)

    /**
     * Pages of 50 with placeholders disabled, so loaded items are never null. The factory builds a
     * fresh source whenever the pager needs one.
     */
    val allMessages: Flow<PagingData<MessageChatView>> = Pager(
        config = PagingConfig(
            pageSize = 50,
            enablePlaceholders = false,
        ),
        pagingSourceFactory = { messageRep.getMessages(roomId, true) }

    ).flow

    fun openChat(userId: String) {
        val user = userId.normaliseMobileNumber()
        // Compares the normalised number with the stored one, so no chat is opened with oneself.
        if (user != PreferencesHelper.phoneNumber) {
            // Runs the lookup off the main thread, which is why results are delivered with
            // postValue rather than setValue.
            CoroutineScope(Dispatchers.IO).launch {
                val foundRoomId = roomRepo.getRoomForUser(user)
                // A null or an empty id both mean no room exists, and either leads to creating
                // one.
                if (!foundRoomId.isNullOrEmpty()) {

                    openChatAction.postValue(foundRoomId)

                } else {
                    createRoomOnToOne(user)
                }
            }

        }
    }

    /**
     * If the new room id comes back null or empty, nothing is posted, so the observer gets no
     * event.
     */
    private fun createRoomOnToOne(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {

            // The room is opened with the current user id and holds the single tapped user as its
            // other member.
            val newRoomId = roomRepo.openRoom(
                PreferencesHelper.userID, "ibraq", "",
                RoomType.ONE_TO_ONE, arrayOf(userId)
            )
            if (!newRoomId.isNullOrEmpty()) {
                openChatAction.postValue(newRoomId)

            }
        }
    }
}
