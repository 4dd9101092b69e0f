/*
 * Backs a contact picker screen by exposing paged, searchable contacts from the user repository
 * and by opening one-to-one rooms with a chosen contact. Both list methods wrap the same contact
 * paging source. They map each UserEntity to a ContactAndChatModel with a thumbnail avatar, drop
 * the signed-in user, keep only names that contain the search text, and cache the result in
 * viewModelScope. openRoom builds the room on the IO dispatcher and reports progress and outcome
 * through uiState: Loading(true), then Loading(false), then Error or a success state.
 */
package sa.t2.ibraq.ui.contactChatList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.model.RoomChatView
import java.util.Locale

class ContactAndChatViewModel : ViewModel() {

    private val userRepo = UserRepo(NetworkService.makeIbraqService())
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())

    val loading: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * The success variants carry the created room, and SuccessCreateCall also records whether the
     * call should be video.
     */
    sealed class ContactListUiState {
        object None : ContactListUiState()
        object Error : ContactListUiState()

        data class Loading(val loading: Boolean) : ContactListUiState()
        data class SuccessCreateChat(val room: RoomChatView) : ContactListUiState()
        data class SuccessCreateCall(val room: RoomChatView, val isVideo: Boolean) : ContactListUiState()
    }

    /**
     * Starts as None and holds only the latest state, so a collector that subscribes late sees
     * just the final outcome.
     */
    private val _uiState = MutableStateFlow<ContactListUiState>(ContactListUiState.None)
    val uiState: StateFlow<ContactListUiState> = _uiState

    private var currentQueryValue: String? = null
    /**
     * Replaced by contactFlow with the flow it returns on each call.
     */
    private var currentSearchResult: Flow<PagingData<ContactAndChatModel>>? = null
    private val TAG = "ContactAndChatViewModel: "

    @Throws(Exception::class)
    fun contactFlow(searchText: String): Flow<PagingData<ContactAndChatModel>> {
        AppLogger.log(TAG,"contactFlow()")
        val lastResult = currentSearchResult
        AppLogger.log(TAG,"Last Contact Flow result->$lastResult")
        AppLogger.log(TAG,"set contact search text ->searchText")
        currentQueryValue = searchText
        // A new Pager is built on every call, even for a repeated search. Filtering runs after
        // paging, so a page of 30 rows that holds 2 matching names shows only 2 items.
        val newResult: Flow<PagingData<ContactAndChatModel>> = Pager(PagingConfig(pageSize =30,enablePlaceholders = false)) {
            AppLogger.log(TAG,"get contact from db ")
            getContact()
        }.flow.map {
            // An empty avatarUrl stays empty rather than being passed to convertToThumnailURL.
            it.map { contact ->
                ContactAndChatModel(contact.id, contact.getRealName(), if (contact.avatarUrl.isEmpty()) ""  else convertToThumnailURL(contact.avatarUrl) )
            }.filter { it.id != PreferencesHelper.userID
                        && it.name!!.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault())) }
        }.cachedIn(viewModelScope)
        AppLogger.log(TAG,"set current searchresult->$currentSearchResult ")
        this.currentSearchResult = newResult
        AppLogger.log(TAG,"Return new result t->$newResult ")
        return newResult
    }

    /**
     * Runs the same pipeline as contactFlow but with pages of 10 and the Pager's default
     * placeholder setting, and it leaves the stored query and result untouched.
     */
    fun handleContact(searchText: String): Flow<PagingData<ContactAndChatModel>> {
        return Pager(PagingConfig(pageSize = 10)) {
            getContact()
        }.flow.map {
            it.map { contact ->
                ContactAndChatModel(contact.id, contact.getRealName(), if (contact.avatarUrl.isEmpty()) ""  else convertToThumnailURL(contact.avatarUrl) )
            }.filter { it.id != PreferencesHelper.userID
                    && it.name!!.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault())) }
        }.cachedIn(viewModelScope)
    }



    /**
     * Both pagers call this factory whenever they need a paging source.
     */
    private fun getContact(): PagingSource<Int, UserEntity> {
        return userRepo.allContact
    }


    suspend fun openRoom(userId: String, isCall: Boolean = false, isVideo: Boolean = false) {
        AppLogger.log(TAG,"openRoom()->"+userId)
        // With no matrix session this throws before uiState changes.
        val matrixSession =
            AppController.getInstance().matrixManager?.session ?: throw NullPointerException()
        val context = AppController.getInstance().applicationContext
        _uiState.value = ContactListUiState.Loading(true)
        // The room is created off the caller's thread. Its only member is the target user, paired
        // with the mobile number derived from that id, and the creator is the signed-in user's
        // phone and id.
        val status = withContext(Dispatchers.IO) {
            CreateRoomHandler(
                matrixSession = matrixSession,
                matrixRoomServiceInterface = MatrixRepo_v2(matrixSession, context),
                roomServiceInterface = RoomRepo_v2(
                    IbraqDatabase.getInstance().roomDAO(),
                    NetworkService.makeIbraqService()
                ),
                context = context,
                name = userId,
                avatar = "",
                createdBy = Pair(PreferencesHelper.phoneNumber, PreferencesHelper.userID),
                members = mutableListOf(Pair(userId.getMobileNumber(),userId)),
                roomType = RoomType.ONE_TO_ONE,
                0L,
            ).create()
        }
        _uiState.value = ContactListUiState.Loading(false)
        // isVideo is only used when isCall is true, so a plain chat ignores it.
        when (status) {
            is CreateRoomStatus.FailToCreate -> _uiState.value = ContactListUiState.Error
            is CreateRoomStatus.SuccessCreate -> _uiState.value =
                if (isCall) ContactListUiState.SuccessCreateCall(status.room, isVideo)
                else ContactListUiState.SuccessCreateChat(status.room)
        }
    }

    /**
     * coroutineScope suspends until openRoom finishes, so callers resume only after uiState holds
     * the outcome. isVideo is passed positionally as openRoom's third argument.
     */
    suspend fun createCall(userId: String, isVideo: Boolean, ) = coroutineScope {
        openRoom(userId, isCall = true, isVideo)
    }

}
