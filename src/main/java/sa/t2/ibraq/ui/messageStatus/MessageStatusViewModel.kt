/*
 * Backs a message status screen: it hands out repository LiveData for one message's status entries
 * and for a single chat message, and opens a one-to-one chat with a chosen user. openChat reports
 * its progress through uiState, which starts at None. It sets Loading(true), builds the Matrix and
 * local room services, and runs CreateRoomHandler.create. It then sets Loading(false) and finishes
 * on Error or SuccessCreateChat. Because a StateFlow keeps only its latest value, a slow collector
 * may miss Loading(false) and see only the final state.
 */
package sa.t2.ibraq.ui.messageStatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.data.model.MessageStatusView
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.MessageStatusRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.model.RoomChatView

class MessageStatusViewModel : ViewModel() {

  /**
   * Looked up by the message id as a String, while getMessage takes an Int id.
   */
  val messageStatueRepo = MessageStatusRepo(NetworkService.makeIbraqService())
  val messageRepo = MessageRepo()
  val roomRepo = RoomRepo(NetworkService.makeIbraqService())

  val loading = MutableLiveData(false)

  fun getMessageStatus(messageID: String): LiveData<List<MessageStatusView>> {
    return messageStatueRepo.getMessage(messageID)
  }


  /**
   * Set from background coroutines in openChat; StateFlow allows this without switching to the
   * main thread.
   */
  private val _uiState = MutableStateFlow<MessageStatusUiState>(MessageStatusUiState.None)
  val uiState: StateFlow<MessageStatusUiState> = _uiState


  fun openChat(userId: String){
    viewModelScope.launch(Dispatchers.IO) {
      // Requires an active Matrix session; the !! throws inside the coroutine if the manager or
      // its session is null, so no state after None is emitted.
      val session = AppController.getInstance().matrixManager?.session!!
    val context = AppController.getInstance().applicationContext
    _uiState.value = MessageStatusUiState.Loading(true)
        val status = withContext(Dispatchers.IO) {
          val mrsi: MatrixRoomServicesInterface = MatrixRepo_v2(session, context)
          val dao = IbraqDatabase.getInstance().roomDAO()
          val service = NetworkService.makeIbraqService()
          val rsi: RoomServicesInterface = RoomRepo_v2(dao, service)
          // Current user's phone number and id
          val senderInfo = Pair(PreferencesHelper.phoneNumber, PreferencesHelper.userID)
          // The chat has one other member, whose phone number is taken from userId by
          // getMobileNumber.
          val otherUserID = mutableListOf(Pair(userId.getMobileNumber(), userId))
          val p = CreateRoomHandler(
            session,
            mrsi,
            rsi,
            context,
            userId,
            "",
            senderInfo,
            otherUserID,
            RoomType.ONE_TO_ONE,
            0L
          )
          p.create()
        }
        // Loading ends before the outcome is published, so the last value is always a result
        // state.
        _uiState.value = MessageStatusUiState.Loading(false)
        when(status){
            is CreateRoomStatus.FailToCreate -> {
              _uiState.value = MessageStatusUiState.Error
            }
            is CreateRoomStatus.SuccessCreate -> {
              _uiState.value = MessageStatusUiState.SuccessCreateChat(status.room)
            }
        }
      }
  }
  /**
   * Only openChat emits these states; getMessageStatus and getMessage return LiveData instead.
   */
  sealed class MessageStatusUiState{
    data class Loading(val loading: Boolean): MessageStatusUiState()
    object None: MessageStatusUiState()
    object Error: MessageStatusUiState()
    data class SuccessCreateChat(val room: RoomChatView): MessageStatusUiState()
  }

  fun getMessage(roomId: String, messageID: Int): LiveData<MessageChatView> {
    return messageRepo.getSingleMessage(roomId, messageID)
  }
}
