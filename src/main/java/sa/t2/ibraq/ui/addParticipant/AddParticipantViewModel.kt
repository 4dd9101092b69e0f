/*
 * Backs the add-participant screen by loading contacts and a room's current members as UserEntity
 * lists, adding members to rooms, and creating one-to-one chats. Contacts come from a one-shot
 * liveData block, and members are mapped from the repository's LiveData, so both screens observe
 * the same item type. openChat reports progress through uiState: None at first, then
 * Loading(true), then Loading(false), then Error or SuccessCreateChat. Collectors therefore see
 * loading end before the outcome arrives. The three repositories share the single apiService
 * created with the view model.
 */
package sa.t2.ibraq.ui.addParticipant

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.data.model.Member
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.base.BaseViewModel
import sa.t2.ibraq.ui.model.RoomChatView

class AddParticipantViewModel : BaseViewModel() {
    val apiService: IbraqAPIService = NetworkService.makeIbraqService()
    val userRepo: UserRepo = UserRepo(apiService)
    val roomRepo = RoomRepo(apiService)
    val memberRepo = MembersRepo(apiService)

    /**
     * Loading carries its flag so the screen can both show and hide progress from the same state
     * type.
     */
    sealed class AddParticipantUiState {
        data class Loading(val loading: Boolean) : AddParticipantUiState()
        object None : AddParticipantUiState()
        object Error : AddParticipantUiState()
        data class SuccessCreateChat(val room: RoomChatView) : AddParticipantUiState()
    }
    private val _uiState: MutableStateFlow<AddParticipantUiState> = MutableStateFlow(AddParticipantUiState.None)
    val uiState: StateFlow<AddParticipantUiState> = _uiState
    /**
     * Each call returns a new LiveData whose block runs once it is observed, fetching every
     * contact at once on IO and emitting a single list.
     */
    fun getChatList() = liveData<List<UserEntity>> {
        var contacts = CoroutineScope(Dispatchers.IO).async {
            userRepo.getContactOnlyWithoutPagination()
        }.await()

        emit(contacts)
    }

    /**
     * The result follows the repository's LiveData, so it is remapped every time the room's
     * members change.
     */
    fun getChatMemebers(chatId : String) : LiveData<List<UserEntity>>{
        return Transformations.map(memberRepo.getMembersLiveData(chatId)) {
            it.map {
                // Null id, name, avatarUrl or localName become empty strings, so a member with no
                // name is shown with the name "".
                val entity = UserEntity(id = it.id ?: "", name = it.name ?: "" ,avatarUrl = it.avatarUrl ?: "" , localName = it.localName?:"")
                // Sender name and nickname are copied as they are, without defaults.
                entity.senderName = it.senderName
                entity.senderNickname = it.senderNickname
                return@map entity
            }
        }
    }


    /**
     * Inserts are sequential, in list order, on Default in a scope not bound to viewModelScope, so
     * they keep running after the view model is cleared, and nothing is reported back.
     */
    fun addForBroadCast(roomId: String,
                        array: ArrayList<UserEntity>) {
        CoroutineScope(Dispatchers.Default).launch {
            for(mem in array) {
                memberRepo.inserMember(
                    Member(
                        avatarUrl = mem.avatarUrl,
                        id = mem.id,
                        name = mem.name,
                        roomId = roomId,
                        adminId = ""
                    )
                )
            }
        }
    }
    /**
     * Runs on the caller's thread and returns nothing, so any result comes only from roomRepo.
     */
    fun add(roomId: String,
            array: Array<String>) {
            roomRepo.addParticipants(roomId,array)
    }

    // Creates a one-to-one room with the given user and reports progress through uiState.
    fun openChat(userId : String) {
        viewModelScope.launch(Dispatchers.IO)  {
            // Throws a NullPointerException if the manager or session is null, which happens
            // before any Loading state is published.
            val matrixSession = AppController.getInstance().matrixManager?.session!!
            val context = AppController.getInstance().applicationContext
            _uiState.value = AddParticipantUiState.Loading(true)
            val status: CreateRoomStatus = withContext(Dispatchers.IO) {
                val mrsi: MatrixRoomServicesInterface = MatrixRepo_v2(matrixSession, context)
                val roomDao = IbraqDatabase.getInstance().roomDAO()
                val apiService = NetworkService.makeIbraqService()
                val rsi: RoomServicesInterface = RoomRepo_v2(roomDao, apiService)
                // The single member pair is built from the other user's id, holding its derived
                // mobile number and the id itself.
                val phoneNumberAndIbraqId = mutableListOf(
                    Pair<String, String>(userId.getMobileNumber(), userId)
                )
                // The other user's id doubles as the room name, and no delay (0) is passed for
                // this one-to-one room.
                val roomData = CreateRoomHandler(
                    matrixSession = matrixSession,
                    matrixRoomServiceInterface = mrsi,
                    roomServiceInterface = rsi,
                    context = context,
                    name = userId,
                    avatar = "",
                    createdBy = Pair<String, String>(PreferencesHelper.phoneNumber, PreferencesHelper.userID),
                    members = phoneNumberAndIbraqId,
                    roomType = RoomType.ONE_TO_ONE,
                    delay = 0
                ).create()
                roomData
            }
            _uiState.value = AddParticipantUiState.Loading(false)
            // If create returns any other status, the state stays at Loading(false).
            if (status is CreateRoomStatus.FailToCreate) {
                _uiState.value = AddParticipantUiState.Error
            }else if(status is CreateRoomStatus.SuccessCreate) {
                _uiState.value = AddParticipantUiState.SuccessCreateChat(status.room)
            }
        }
    }
}
