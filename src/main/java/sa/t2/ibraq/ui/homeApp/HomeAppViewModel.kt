/*
 * Backs the home screen's chat list, contact search and the start of one-to-one chats. Each search
 * method builds a fresh paged flow of 30 items per page from a repository paging source. It
 * post-processes every item and caches the flow in the view-model scope, remembering the latest
 * flow and query in fields. openRoom moves uiState from Loading(true) to Loading(false) and then
 * to Error or SuccessCreateChat. The mute, pin, leave and membership calls hand their work to the
 * room repository.
 */
package sa.t2.ibraq.ui.homeApp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.model.RoomView

class HomeAppViewModel : ViewModel() {
    /**
     * Public, so the screen can reach the repository directly; each repository gets its own
     * service from makeIbraqService.
     */
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    private val userRepo = UserRepo(NetworkService.makeIbraqService())

    private val TAG = "HomeAppViewModel: "
    val loading = MutableLiveData(false)


    /**< Tabs Toggle Notifier >
     * Listen to me for Hide/Show Bottom nav tabs */
    var tabsToggleNotifier = MutableLiveData(true)


    /**
     * Each call of the matching getter overwrites these; the getters only log the previous flow
     * and never reuse it.
     */
    private var currentSearchResultChat: Flow<PagingData<RoomView>>? = null
    private var currentSearchResultContact: Flow<PagingData<ContactAndChatModel>>? = null
    private var currentQueryValue: String? = null
    private var currentQueryValueContact: String? = null


    /**
     * Re-evaluated on every access, so each read asks userRepo for LiveData of whatever user id
     * PreferencesHelper holds at that moment; observers should keep the instance they got.
     */
    val myProfile: LiveData<UserEntity>
        get() = userRepo.getUserLiveData(PreferencesHelper.userID)


    /*  uI State Model Data*/

    private val _uiState = MutableStateFlow<ChatListUiState>(ChatListUiState.None)
    /**
     * Read-only view of _uiState; it starts at None and only openRoom changes it.
     */
    val uiState: StateFlow<ChatListUiState> = _uiState






    /* ********** Chat list Model Data  ************** */


    /**
     *< getChat >
     * Get chat list for search and paginate the data into 30 items per page.
     * load or fetch request happened depends on user Scrolling.
     * Store current search flow as variable; the flow is cached in the view model scope.
     */
    fun getChatListFlow(searchText: String): Flow<PagingData<RoomView>> {
        AppLogger.log(TAG, "getChatListFlow()")
        // Only logged: a new Pager is always built, even when searchText equals currentQueryValue.
        val lastResult = currentSearchResultChat
        AppLogger.log(TAG, "Last Chat result->${lastResult}")

        AppLogger.log(TAG, "Set Chat query search text->${searchText}")
        currentQueryValue = searchText

        // The factory runs whenever the Pager needs a fresh source, such as on first collection
        // and after invalidation, each time querying getChats with the captured searchText.
        val newResult  = Pager(config = PagingConfig(pageSize = 30),
            pagingSourceFactory = {AppLogger.log(TAG,"get Chats from DB") ;roomRepo.getChats(searchText)}).flow
            .map { chatList ->
                AppLogger.log(TAG,"Map Chat Paginate Data")
                // The same room object is always emitted; the result of
                // handleRoomNameForServerNotice is ignored, so a server-notice room shows a new
                // name only if that call changes the room itself.
                chatList.map { room ->

                    if(roomRepo.isServerNoticeRoom(room.id)) {

                        AppLogger.log(TAG,"Is ServiceNotice")



                        roomRepo.handleRoomNameForServerNotice(room)
                    }
                    room
                }
            }
            .cachedIn(viewModelScope)

        // The cachedIn above keeps loaded pages for new collectors, for example after a
        // configuration change, while the view model lives.
        AppLogger.log(TAG,"Set current search flow")
        currentSearchResultChat = newResult

        AppLogger.log(TAG,"return new Chat result flow ->${newResult}")

        return newResult
    }

    /**
     *< getContact >
     * Get contact list for search and paginate the data into 30 items per page.
     * load or fetch request happened depends on user Scrolling.
     * Contacts that already have a room with the user, and the user himself, are filtered out.
     * Store current search flow as variable; the flow is cached in the view model scope.
     */
    fun getContactListFlow(searchText: String): Flow<PagingData<ContactAndChatModel>> {
        AppLogger.log(TAG, "getContactListFlow()")
        val lastResultContact = currentSearchResultContact
        AppLogger.log(TAG, "Last Contact result->${lastResultContact}")

        AppLogger.log(TAG,"Set Contact query search text->${searchText}")
        currentQueryValueContact = searchText

        val newResult = Pager(config = PagingConfig(pageSize = 30),
        pagingSourceFactory = { AppLogger.log( TAG,"get Contact from DB")
            userRepo.getContactBySearch(searchText)}).flow
            .map { contactList -> AppLogger.log(TAG,"Map Contact Paginate Data")
            contactList.map {user -> AppLogger.log(TAG,"Map Contact Model")
                // An empty avatarUrl stays empty; any other value is turned into a thumbnail URL.
                val contactViewModel = ContactAndChatModel(
                    id = user.id,
                    name = user.getRealName(),
                    img = if (user.avatarUrl.isEmpty()) "" else user.avatarUrl.convertToThumnailURL())
                contactViewModel}
                .filter {contact ->
                    AppLogger.log(TAG,"Filter Contact->${contact}")
                     // Keeps only contacts with no existing room with the current user and drops
                     // the user's own entry, so the list offers only new chats; the check runs for
                     // every item of every page, on IO since the lookup blocks.
                     withContext(Dispatchers.IO) { roomRepo.checkIfRoomMatrixExist(
                        senderId = PreferencesHelper.userID,
                        receipentId = contact.id) } == null && contact.id !=  PreferencesHelper.userID
                }
        }.cachedIn(viewModelScope)

        AppLogger.log(TAG,"Set contact current search flow")
        currentSearchResultContact = newResult

        AppLogger.log(TAG,"return new Contact result flow ->${newResult}")

        return newResult
    }

    fun updateLastMuteDate(roomId: String, timeInMilliSeconed: Long){
        // Runs in a new scope not tied to the view model, so the write outlives a cleared view
        // model; the method returns before the write finishes and never reports a failure.
        CoroutineScope(Dispatchers.IO).launch {
            roomRepo.updateLastMuteDate(roomId, timeInMilliSeconed)
        }

    }

    /**
     * The default timestamp is read from currentTime when the call is made.
     */
    fun updateLastPinnedDate(roomId: String, timeInMilliSecond: Long = currentTime){
        CoroutineScope(Dispatchers.IO).launch {
            roomRepo.updateLastPinnedDate(roomId, timeInMilliSecond)
        }

    }


    /**
     * Current mobile time in milliseconds.
     */
    private val currentTime: Long
        get() = System.currentTimeMillis()

     /** Open Room **/
     suspend fun openRoom(userId: String) {
         AppLogger.log(TAG,"openRoom()->${userId}")
        // The `!!` throws if matrixManager or its session is null, and this happens before
        // Loading(true) is emitted.
        val matrixSession = AppController.getInstance().matrixManager?.session!!
        val context = AppController.getInstance().applicationContext

         // Start loading
         _uiState.value = ChatListUiState.Loading(true)

        // The repositories and the handler are built on the IO dispatcher for this call only; the
        // status returned by create() becomes result.
        val result = withContext(Dispatchers.IO) {
            val mrsi = MatrixRepo_v2(matrixSession = matrixSession, context = context)
            val ldb = IbraqDatabase.getInstance().roomDAO()
            val service = NetworkService.makeIbraqService()
            val rsi = RoomRepo_v2(roomDao = ldb, ibraqAPIService = service)

            // The current user is given as (phone number, user id). The single other member is
            // given as (mobile number derived from userId, userId). The room is named with the
            // other user's id and has no avatar.
            val myProfile =
                Pair(PreferencesHelper.phoneNumber, PreferencesHelper.userID)
            val mutableList = mutableListOf(Pair(userId.getMobileNumber(), userId))

            CreateRoomHandler(
                matrixSession = matrixSession,
                matrixRoomServiceInterface = mrsi,
                roomServiceInterface = rsi,
                context = context,
                name = userId,
                avatar = "",
                createdBy = myProfile,
                members = mutableList,
                roomType = RoomType.ONE_TO_ONE,
                delay = 0
            ).create()
            }
        // Loading ends before the outcome is published. Because StateFlow conflates, a slow
        // collector may see only the final state.
        _uiState.value = ChatListUiState.Loading(false)

        // Only these two outcomes set uiState beyond Loading(false).
        when(result) {
            is CreateRoomStatus.FailToCreate -> {
                _uiState.value = ChatListUiState.Error
            }
            is CreateRoomStatus.SuccessCreate -> {
            _uiState.value = ChatListUiState.SuccessCreateChat(result.room)    }
        }

    }
    /**
     * Runs on the caller's thread and checks membership for the stored user id.
     */
    fun isParticipantToGroup(roomId: String): Boolean
    = roomRepo.checkIsParticipantToGroup(PreferencesHelper.userID, roomId)

    /**
     * Runs on the caller's thread, unlike the mute and pin updates.
     */
    fun leaveRoom(roomId: String) {
        roomRepo.leaveRoom(roomId)
    }



    /**
     * States of the chat-creation flow. Loading carries a flag, so the end of loading is a state
     * collectors can see on its own.
     */
    sealed class ChatListUiState {
        data class Loading(val loading: Boolean) : ChatListUiState()
        object None : ChatListUiState()
        object Error : ChatListUiState()
        data class SuccessCreateChat(val room : RoomChatView) : ChatListUiState()
    }

    }
