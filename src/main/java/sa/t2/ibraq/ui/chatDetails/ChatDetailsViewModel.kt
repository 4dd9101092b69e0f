/*
 * ViewModel for a chat details screen. It exposes room info, members and media as LiveData read
 * straight from repositories, and sends room actions (report, kick, leave, block, rename, icon,
 * power levels, direct-chat creation) to repositories, mostly on IO coroutines. Several actions
 * read roomChatView's id or type, so the screen must assign it first. participantDirectChat is
 * filled by getParticipantDirectChat and then read by the block checks. Results come back through
 * LiveData via postValue, or through the uiState StateFlow for direct-chat creation.
 */
package sa.t2.ibraq.ui.chatDetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.handler.PowerLevelsHandler
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.data.model.ReasonModel
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.MemberRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.PowerLevel
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.model.MediaMessageView
import sa.t2.ibraq.ui.model.RoomChatView

class ChatDetailsViewModel : ViewModel() {

    val apiService = NetworkService.makeIbraqService()

    val roomRepo = RoomRepo(apiService)
    val roomrepo2 = RoomRepo_v2(IbraqDatabase.instance.roomDAO(), apiService)
    val memberRepo = MembersRepo(apiService)
    val memberReps2 = MemberRepo_v2(IbraqDatabase.instance.membersDAO())
    val matrixRepo = MatrixRepo()
    /**
     * The matrix manager and its session are force-unwrapped, so building this ViewModel throws
     * NullPointerException unless a Matrix session already exists.
     */
    val matrixrepoV2 =
        MatrixRepo_v2(AppController.instance.matrixManager!!.session!!, AppController.instance)
    val messageRepo = MessageRepo()

    val openChatAction = MutableLiveData<String>()
    /**
     * The room that report, kick, leave, the participant check, the description change and the
     * power-level change act on. Until the screen assigns it, it is a default-constructed
     * RoomChatView.
     */
    var roomChatView: RoomChatView = RoomChatView()
    var chatInfo: RoomChatView = RoomChatView()
    /**
     * Holds null until getParticipantDirectChat posts a member, so the block checks depend on that
     * load finishing first.
     */
    var participantDirectChat = MutableLiveData<MembersView>()
    val blockReasonList: MutableLiveData<List<ReasonModel>> = MutableLiveData()
    /**
     * Receives the Boolean returned by reportRoom for the current roomChatView.
     */
    val reportState: MutableLiveData<Boolean> = MutableLiveData()

    val TAG = "ChatDetailsViewModel: "

    fun getRoomChatInfo(roomId: String): LiveData<RoomChatView> {
        return roomRepo.getRoomInfoView(roomId)
    }

    fun report(reasonId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = roomRepo.reportRoom(roomChatView.id, reasonId)
            // postValue is needed because this coroutine runs on an IO thread, where setValue
            // would throw.
            reportState.postValue(result)
        }
    }

    fun getBlockedReason() {
        viewModelScope.launch(Dispatchers.IO) {
            val reasons = roomRepo.getBlockedReason()
            blockReasonList.postValue(reasons)
        }
    }

    fun kickParticipant(userId: String) {
        // Broadcast rooms remove the member through MembersRepo inside a coroutine. Every other
        // room type calls kickFromRoom directly on the caller's thread.
        if (roomChatView.type == RoomType.BROADCAST) {
            viewModelScope.launch(Dispatchers.IO) {
                memberRepo.deleteMember(roomChatView.id, userId)
            }
        } else roomRepo.kickFromRoom(roomChatView.id, userId)
    }

    fun leaveRoom() {
        roomRepo.leaveRoom(roomChatView.id)
    }

    fun isParticipantToGroup(): Boolean {
        return roomRepo.checkIsParticipantToGroup(
            PreferencesHelper.userID, roomChatView.id
        )
    }

    fun isContactIgnored(): Boolean {
        // A null answer from the repository is treated as not ignored.
        return roomRepo.isUserIgnore(
            participantDirectChat.value?.id ?: ""
        ) ?: false
    }

    /**
     * Toggles the block state: a contact that is currently ignored is un-ignored, and any other
     * contact is ignored.
     */
    fun changeBlockState() {
        val isIgnored = isContactIgnored()
        val userId = participantDirectChat.value?.id ?: ""
        if (isIgnored)
            roomRepo.unIgnoreUser(userId)
        else roomRepo.ignoreUser(userId)

    }

    fun isServiceNotice(roomId: String) = roomRepo.isServerNoticeRoom(roomId)

    fun getParticipantDirectChat(roomId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // If every member is the current user, nothing is posted and participantDirectChat
            // keeps its earlier value.
            val listOfMembers = memberRepo.getMembers(roomId)
            // The direct-chat participant is the first member that is not the current user
            listOfMembers.firstOrNull { it.id != PreferencesHelper.userID }
                ?.let { participantDirectChat.postValue(it) }
        }
    }

    fun getMembers(roomId: String): LiveData<List<MembersView>> =
        memberRepo.getMembersLiveData(roomId)

    fun getMediaMessages(roomId: String): LiveData<List<MediaMessageView>> =
        messageRepo.getMediaMessage(roomId)

    fun changeGroupDesc(roomId: String, text: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // For broadcast rooms the text becomes the room name through RoomRepo instead of a
            // Matrix group description.
            if (roomChatView.type == RoomType.BROADCAST) {
                roomRepo.updateRoomName(roomId, text)
            } else
                matrixRepo.updateGroupDesc(roomId, text)
        }
    }

    fun changeGroupIcon(roomId: String, path: String) {
        CoroutineScope(Dispatchers.IO).launch {
            matrixRepo.updateGroupIcon(roomId, path)
        }
    }

    /**
     * During createRoom the state moves from None to Loading(true), then Loading(false), then ends
     * as Error or SuccessCreateChat.
     */
    sealed class ChatDetailsUiState {
        object None : ChatDetailsUiState()
        object Error : ChatDetailsUiState()
        data class Loading(val loading: Boolean) : ChatDetailsUiState()
        data class SuccessCreateChat(val room: RoomChatView) : ChatDetailsUiState()
    }

    private val _uiState = MutableStateFlow<ChatDetailsUiState>(ChatDetailsUiState.None)
    val uiState: StateFlow<ChatDetailsUiState> = _uiState

    /**
     * Creates a one-to-one room with no delay. It builds fresh v2 repositories and a
     * CreateRoomHandler, uses userId as both the room name and the only invited member, and pairs
     * that member with the mobile number that getMobileNumber derives from the id.
     */
    fun createRoom(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.log(TAG, "openRoom()->$userId")

            val session = AppController.instance.matrixManager!!.session!!
            val context = AppController.instance.applicationContext

            // Assigning MutableStateFlow.value from the IO thread is allowed because StateFlow
            // updates are thread-safe.
            _uiState.value = ChatDetailsUiState.Loading(true)

            when (
                val result = withContext(Dispatchers.IO) {
                    CreateRoomHandler(
                        matrixRoomServiceInterface = MatrixRepo_v2(
                            session, context
                        ),
                        roomServiceInterface = RoomRepo_v2(
                            IbraqDatabase.instance.roomDAO(),
                            NetworkService.makeIbraqService()
                        ),
                        matrixSession = session,
                        context = context,
                        name = userId,
                        avatar = "",
                        createdBy = Pair(
                            PreferencesHelper.phoneNumber,
                            PreferencesHelper.userID,
                        ),
                        members = mutableListOf(userId.getMobileNumber() to userId),
                        roomType = RoomType.ONE_TO_ONE,
                        delay = 0
                    ).create()
                }
            ) {
                else -> {
                    // StateFlow conflates values, so a slow collector may see only the final Error
                    // or SuccessCreateChat and miss Loading(false).
                    _uiState.value = ChatDetailsUiState.Loading(false)
                    when (result) {
                        is CreateRoomStatus.FailToCreate -> {
                            _uiState.value = ChatDetailsUiState.Error
                        }
                        is CreateRoomStatus.SuccessCreate -> {
                            // The created room from the handler is handed to the screen so it can
                            // open the new chat.
                            _uiState.value = ChatDetailsUiState.SuccessCreateChat(result.room)
                        }
                    }
                }
            }


        }
    }

    fun changeUserPowerLevel(userId: String?, powerLevel: PowerLevel) {
        // Applies the level to the member in the current roomChatView through the Matrix v2
        // repository; a null userId is passed as an empty string.
        viewModelScope.launch(Dispatchers.IO) {
            matrixrepoV2?.updateMemberPowerLevel(
                roomChatView.id,
                userId ?: "",
                powerLevel
            )
        }
    }

    fun refreshMembersPowerLevel(roomId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each call builds a new PowerLevelsHandler over the v2 member and room repositories
            // created with this ViewModel. Nothing observable is updated here, so changes reach
            // the screen only through whatever those repositories store.
            PowerLevelsHandler(
                memberServicesInterface = memberReps2,
                roomServiceInterface = roomrepo2
            ).refreshMembersPowerLevel(
                roomId
            )
        }
    }


}
