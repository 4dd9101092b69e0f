package sa.t2.ibraq.ui.createChat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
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
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.model.RoomChatView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Shared by CreateChatActivity, SelectContactFragment and CreateGroupFragment (scoped to the
 * activity): the contacts to pick from, the selection, and the creation of a one-to-one chat, a
 * group or a broadcast list through CreateRoomHandler.
 */
class CreateChatViewModel : ViewModel() {

    private val TAG = "CreateChatViewModel: "

    private val userRepo = UserRepo(NetworkService.makeIbraqService())

    /** Set by CreateChatActivity from its CHAT_TYPE extra. */
    var roomType: RoomType = RoomType.GROUP

    /** Contacts chosen on the select screen, shown as the group's participants. */
    val contactSelected = MutableLiveData<ArrayList<ContactAndChatModel>>(arrayListOf())

    /** Room id of the one-to-one chat to open. */
    val openChatAction = MutableLiveData<String>()

    val loadingOneToOne = MutableLiveData(false)
    val loadingGroup = MutableLiveData(false)

    /** Posted when a group is created without a name. */
    val noSubject = MutableLiveData<Boolean>()

    /** Posted when the group photo could not be uploaded. */
    val tryAgain = MutableLiveData<Boolean>()

    val error = MutableLiveData<String>()

    /** Local path of the picked group photo; empty when none was picked. */
    private var groupAvatar: String = ""

    sealed class SelectContactUiState {
        data class Loading(val loading: Boolean) : SelectContactUiState()
        object None : SelectContactUiState()
        object Error : SelectContactUiState()
        data class SuccessCreateChat(val room: RoomChatView) : SelectContactUiState()
    }

    private val _uiState = MutableStateFlow<SelectContactUiState>(SelectContactUiState.None)
    val uiState: StateFlow<SelectContactUiState> = _uiState

    /**
     * Contacts whose local name contains searchText, 30 to a page, without the user himself.
     */
    fun getContactList(searchText: String): Flow<PagingData<ContactAndChatModel>> =
        Pager(PagingConfig(pageSize = 30)) { userRepo.getContactBySearch(searchText) }.flow
            .map { page ->
                page.map { user ->
                    ContactAndChatModel(
                        user.id,
                        user.getRealName(),
                        if (user.avatarUrl.isEmpty()) "" else user.avatarUrl.convertToThumnailURL()
                    )
                }.filter { it.id != PreferencesHelper.userID }
            }.cachedIn(viewModelScope)

    fun setContactSelected(contacts: ArrayList<ContactAndChatModel>) {
        contactSelected.value = ArrayList(contacts)
    }

    fun setGroupAvatar(path: String) {
        groupAvatar = path
    }

    fun createRoomOnToOne(userId: String) {
        viewModelScope.launch {
            loadingOneToOne.value = true
            val status = create(userId, "", listOf(userId), RoomType.ONE_TO_ONE)
            loadingOneToOne.value = false
            if (status is CreateRoomStatus.SuccessCreate)
                openChatAction.value = status.room.id
            else
                _uiState.value = SelectContactUiState.Error
        }
    }

    /**
     * Creates a group named groupName with the selected contacts and the picked photo.
     */
    fun createRoom(groupName: String) {
        if (groupName.isBlank()) {
            noSubject.value = true
            return
        }
        viewModelScope.launch {
            loadingGroup.value = true
            var avatarUrl = ""
            if (groupAvatar.isNotEmpty()) {
                avatarUrl = uploadAvatar(groupAvatar)
                if (avatarUrl.isEmpty()) {
                    loadingGroup.value = false
                    tryAgain.value = true
                    return@launch
                }
            }
            val members = contactSelected.value?.map { it.id } ?: emptyList()
            createAndPublish(groupName, avatarUrl, members, RoomType.GROUP)
            loadingGroup.value = false
        }
    }

    /**
     * Creates a broadcast list to the selected contacts, named after them. The room name's fields
     * are comma-separated, so the names are joined, and cleaned, without commas.
     */
    fun createBroadCastRoom() {
        val contacts = contactSelected.value ?: arrayListOf()
        viewModelScope.launch {
            createAndPublish(
                contacts.joinToString(" - ") { it.name.replace(",", "") },
                "",
                contacts.map { it.id },
                RoomType.BROADCAST
            )
        }
    }

    private suspend fun createAndPublish(
        name: String,
        avatar: String,
        members: List<String>,
        type: RoomType
    ) {
        _uiState.value = SelectContactUiState.Loading(true)
        val status = create(name, avatar, members, type)
        _uiState.value = SelectContactUiState.Loading(false)
        _uiState.value = when (status) {
            is CreateRoomStatus.SuccessCreate -> SelectContactUiState.SuccessCreateChat(status.room)
            is CreateRoomStatus.FailToCreate -> SelectContactUiState.Error
        }
    }

    private suspend fun create(
        name: String,
        avatar: String,
        members: List<String>,
        type: RoomType
    ): CreateRoomStatus {
        AppLogger.log(TAG, "create() $type with ${members.size} members")
        val matrixSession = AppController.instance.matrixManager?.session
            ?: return CreateRoomStatus.FailToCreate("No session")
        val context = AppController.instance.applicationContext
        return withContext(Dispatchers.IO) {
            CreateRoomHandler(
                matrixSession = matrixSession,
                matrixRoomServiceInterface = MatrixRepo_v2(matrixSession, context),
                roomServiceInterface = RoomRepo_v2(
                    IbraqDatabase.getInstance().roomDAO(),
                    NetworkService.makeIbraqService()
                ),
                context = context,
                name = name,
                avatar = avatar,
                createdBy = Pair(PreferencesHelper.phoneNumber, PreferencesHelper.userID),
                members = members.map { Pair(it.getMobileNumber(), it) },
                roomType = type
            ).create()
        }
    }

    /** Uploads the picked photo; gives its content URL, or an empty string on failure. */
    private suspend fun uploadAvatar(path: String): String = suspendCoroutine { continuation ->
        MatrixRepo().uploadCommonImage(path) { url -> continuation.resume(url) }
    }
}
