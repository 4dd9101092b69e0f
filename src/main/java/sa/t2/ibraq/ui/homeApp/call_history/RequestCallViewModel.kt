/*
 * Backs a screen that lists contacts to call and starts a call with one of them. userPagination
 * pages contacts from userRepo, filters each page by a search text and caches the result in the
 * view model scope. requestCall creates a one-to-one room on an IO coroutine and reports progress
 * and outcome through uiState, which a screen collects to show loading, an error or the call.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.model.ContactCallModel
import sa.t2.ibraq.data.model.RoomCallModel
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

class RequestCallViewModel : ViewModel() {

    val userRepo = UserRepo(NetworkService.makeIbraqService())
    val loading = MutableLiveData(false)
    val startCall = MutableLiveData<RoomCallModel>()
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val TAG = "RequestCallViewModel: "



    /**
     * Each call builds a new Pager, so each search text gets its own flow. maxSize is 20 + 60 =
     * 80, which keeps up to four pages in memory before older ones are dropped. It also meets
     * Paging's rule that maxSize be at least pageSize plus twice the prefetch distance: the
     * default prefetch is 20, so 20 + 40 = 60 ≤ 80.
     */
    fun userPagination(searchText: String): Flow<PagingData<ContactCallModel>> {
        val searchText = searchText.toLowerCase()
        return Pager(
            PagingConfig(
                pageSize = 20,
               enablePlaceholders = false,
               maxSize = 20 + (20 * 3)
            )
        ) {
            userRepo.userPagination
        }.flow.map {
            // keep contacts whose lower-cased fields contain the search text
            it.filter {
                // The search text is lower-cased too, so any case matches. An empty search text
                // matches every contact. Filtering runs after each page loads, so a page can show
                // fewer than 20 items.
                it.localName.toLowerCase().contains(searchText) ||
                        it.name.toLowerCase().contains(searchText) ||
                        it.senderName.toLowerCase().contains(searchText) ||
                        it.senderNickname.toLowerCase().contains(searchText) ||
                        it.id.toLowerCase().contains(searchText)
            }
           }.cachedIn(viewModelScope)
    }
    /**
     * None is the starting value. Loading(true) and then Loading(false) bracket room creation,
     * followed by Error or StartCall.
     */
    sealed class RequestCallUIState {
        data class Loading(val loading: Boolean): RequestCallUIState()
        object None: RequestCallUIState()
        object Error: RequestCallUIState()
        data class StartCall(val roomCallModel: RoomCallModel): RequestCallUIState()
    }

    private val _uiState = MutableStateFlow<RequestCallUIState>(RequestCallUIState.None)
    val uiState: StateFlow<RequestCallUIState> = _uiState

    fun requestCall(userId: String, isVideo: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.log(TAG, "openRoom()->" + userId)
            // The !! throws if the manager or its session is null. That happens before any Loading
            // state is emitted.
            val session = AppController.instance.matrixManager?.getSession()!!
            val context = AppController.instance.applicationContext
            _uiState.value = RequestCallUIState.Loading(true)
            // create() runs inside this block, and the status it returns becomes the block's
            // result.
            val creatingRoomStatus = withContext(Dispatchers.IO) {
                val matrixServicesInterface = MatrixRepo_v2(
                    session, context
                )
                val roomServicesInterface = RoomRepo_v2(
                    IbraqDatabase.instance.roomDAO(),
                    NetworkService.makeIbraqService()
                )
                // The caller is the creator, given as its stored phone number and user ID. The one
                // member pairs the mobile number derived from userId with userId itself. The delay
                // of 3000 is passed to the handler as given.
                CreateRoomHandler(
                    session,
                    matrixServicesInterface,
                    roomServicesInterface,
                    context,
                    userId,
                    avatar = "",
                    createdBy = Pair(
                        PreferencesHelper.phoneNumber,
                        PreferencesHelper.userID
                    ),
                    members = mutableListOf(Pair(userId.getMobileNumber(), userId)),
                    roomType = RoomType.ONE_TO_ONE
                    , delay = 3000
                ).create()
            }
            // Loading(false) is emitted before the outcome. Because StateFlow conflates values, a
            // slow collector may see only the final state. Any status other than FailToCreate or
            // SuccessCreate leaves the state at Loading(false).
            _uiState.value = RequestCallUIState.Loading(false)
            if(creatingRoomStatus is CreateRoomStatus.FailToCreate)
                _uiState.value = RequestCallUIState.Error
            else if(creatingRoomStatus is CreateRoomStatus.SuccessCreate){
                // A null room name or avatar becomes an empty string. isVideo is passed through
                // unchanged so the call screen can choose audio or video.
                _uiState.value = RequestCallUIState.StartCall(
                    RoomCallModel(
                        creatingRoomStatus.room.id,
                        creatingRoomStatus.room.name?:"",
                        creatingRoomStatus.room.userAvatar?:"",
                        isVideo
                    )
                )
            }
        }
    }
}
