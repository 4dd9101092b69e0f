/*
 * Builds the list of places a message can be shared to, and sends or forwards shared content to
 * the chats the user picks. getAllContactAndChats loads existing rooms, leaving out server notice
 * rooms, and then adds contacts that have no room yet, emitting one merged list. send runs one
 * coroutine per selected chat. A contact without a room gets a one-to-one room through createRoom,
 * and then the content either goes to ForwardMessageWorker or is sent through messageRepo. uiState
 * reports Loading(true), Loading(false) and then FinishShare or Error. Callers must set
 * messageShareToSend (plain sends) or messagesIDArray (forwards) before calling send, because the
 * send paths read them.
 */
package sa.t2.ibraq.ui.shareTo

import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.t2.imageeditor.ImageProcessModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.model.ChatShareView
import sa.t2.ibraq.data.model.v2.ImageMessage
import sa.t2.ibraq.data.model.v2.MediaPath
import sa.t2.ibraq.data.model.v2.room.RoomModel
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.worker.ForwardMessageWorker
import sa.t2.ibraq.ui.base.BaseViewModel
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.model.RoomChatView

class ShareToViewModel : BaseViewModel() {
    val apiService = NetworkService.makeIbraqService()
    val userRepo = UserRepo(apiService)
    val roomDAO = IbraqDatabase.getInstance().roomDAO()
    val roomRepo = RoomRepo(service = apiService)
    val roomRepoV2 = RoomRepo_v2(roomDAO, apiService)
    val matrixRepo = MatrixRepo()
    val messageRepo = MessageRepo()

    /**
     * Content for a plain share, read by sendMessage. For IMAGE, each path must be an
     * ImageProcessModel. For the other media types, each path must be a String. If it is null, the
     * type falls back to NONE with an empty body.
     */
    var messageShareToSend : MessageShareToSend<Any>? = null
    var messageModel: MessageChatView = MessageChatView()
    /**
     * Replaced by the list given to each send call.
     */
    var selectedContact: ArrayList<ChatShareView> = arrayListOf()
    /**
     * Ids of the messages being forwarded, passed to every worker request as MESSAGE_ID.
     */
    var messagesIDArray: ArrayList<Int> = arrayListOf()

    /**
     * Each async is awaited at once, so rooms load fully before contacts load. The single emitted
     * list puts rooms first and room-less contacts after them.
     */
    fun getAllContactAndChats() = liveData {
        val allChats = CoroutineScope(Dispatchers.IO).async {
            roomDAO.getChatsWithoutLiveData()
                ?.filter { !roomRepo.isServerNoticeRoom(it.id) }
        }.await()

        val allContacts = CoroutineScope(Dispatchers.IO).async {
            userRepo.getContactOnlyWithoutPagination()
        }.await()

        val mergeChat = arrayListOf<ChatShareView>()

        (allChats?.map {
            // A one-to-one room shows the other user's avatar and name. A group shows its own
            // avatarUrl and its group name, or an empty string if there is none. eventId carries
            // the room id, which send uses to skip room creation.
            ChatShareView(
                if (it.type == RoomType.ONE_TO_ONE)
                    it.userAvatar
                else
                    it.avatarUrl,
                it.getRealName(),
                if (it.type == RoomType.ONE_TO_ONE)
                    it.getRealNameSpannable()
                else
                    span {
                        text(it.groupName ?: "")
                    }.build(),
                eventId = it.id,
                roomType = it.type
            )
        }?.toList() ?: emptyList()).let {
            mergeChat.addAll(it)
        }

        // Contacts other than the current user that have no room with them yet
        (allContacts?.filter { contact ->
            contact.id != PreferencesHelper.userID
        }?.filter {
            // Checked one contact at a time. A non-null result means a room with this contact
            // already exists, so the contact is left out because the room entry above already
            // covers them.
            val contact = viewModelScope.async(Dispatchers.IO) { roomRepoV2.isRoomExist(PreferencesHelper.userID, it.id) }.await()
            contact == null
        }?.map {
            // Contact entries get no eventId, and their id becomes mobileNumber. send relies on
            // this pair to know it must create a room first.
            ChatShareView(
                image = it.avatarUrl,
                name = it.getRealName(),
                nameSpannable = it.getRealNameSpannable(),
                mobileNumber = it.id,
                roomType = RoomType.ONE_TO_ONE
            )
        }?.toList() ?: emptyList()).let {
            mergeChat.addAll(it)
        }
        mergeChat.toList().let {
            emit(it)
        }
    }

    private val _uiState = MutableStateFlow<ShareToUiState>(ShareToUiState.None)
    /**
     * Read-only view of _uiState for the screen to collect.
     */
    val uiState = _uiState as StateFlow<ShareToUiState>
    fun send(sendType: String, listOfChats: ArrayList<ChatShareView>) {
        AppLogger.log("ShareMessage: ", "send()")
        viewModelScope.launch(Dispatchers.IO) {
            selectedContact = listOfChats
            AppLogger.log("ShareMessage: ", "loop on list of chat to make sure is created")

            _uiState.value = ShareToUiState.Loading(true)
            // Every chat is handled concurrently, and the share succeeds only if every item
            // returns true. For example, with three chats where one room creation fails, the
            // result is false and the state ends as Error, even though the other two were still
            // sent.
            val allSent = listOfChats.map { chatShareItem ->
                async {
                    // Forwarding hands the job to ForwardMessageWorker once a contact without a
                    // room has its one-to-one room; the worker is told by IS_CHAT_EXIST whether
                    // CHAT_ID is a room id (a failed creation leaves the mobile number).
                    if (sendType == ShareToActivity.SHARE_TYPE.FORWARD.name){
                        AppLogger.log("ShareMessage: ", "forward message")
                        if (chatShareItem.eventId.isNullOrEmpty()) chatShareItem.eventId = createRoom(chatShareItem.mobileNumber ?: "")
                        // Forwarding always counts as success here, even when room creation
                        // returned null, because the worker then gets the mobile number instead.
                        sendByForward(chatShareItem)
                        return@async true
                    }

                    val roomId =
                        if (
                            chatShareItem.eventId.isNullOrEmpty()
                        )
                            createRoom(chatShareItem.mobileNumber ?: "")
                        else
                            chatShareItem.eventId
                    // The room could not be created, so this chat is marked failed and nothing is
                    // sent to it.
                    if (roomId.isNullOrEmpty()) return@async false
                    sendMessage(
                        roomId,
                        chatShareItem.roomType
                    )
                    true
                }
            }.awaitAll().all { it }

            // Loading is turned off before the final state is set. Because StateFlow keeps only
            // the latest value, a slow collector may see only the final FinishShare or Error.
            _uiState.value = ShareToUiState.Loading(false)
            _uiState.value = if (allSent) ShareToUiState.FinishShare else ShareToUiState.Error
        }
    }

    /**
     * Builds one work request per chat. It runs only with a connected network, so a forward made
     * offline waits until connectivity returns.
     */
    private fun sendByForward(chat: ChatShareView) {
        val builder = OneTimeWorkRequest.Builder(ForwardMessageWorker::class.java)
        builder.setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        )

        val data = Data.Builder()
        // The room id is sent when one is known; otherwise the mobile number is sent, and
        // IS_CHAT_EXIST tells the worker which of the two it got.
        data.putString(ForwardMessageWorker.CHAT_ID, chat.eventId.takeIf { !it.isNullOrEmpty() } ?: chat.mobileNumber)
        data.putBoolean(ForwardMessageWorker.IS_CHAT_EXIST, !chat.eventId.isNullOrEmpty())
        data.putIntArray(ForwardMessageWorker.MESSAGE_ID, messagesIDArray.toIntArray())

        builder.setInputData(data.build())
        WorkManager.getInstance(AppController.instance).enqueue(builder.build())
    }

    /**
     * The work runs in a new coroutine in viewModelScope, so this returns as soon as it is
     * launched. The true returned by send means the send started, not that it finished.
     */
    private suspend fun sendMessage(roomId: String, roomType: RoomType) {
        viewModelScope.launch {
            AppLogger.log("ShareMessage: ", "sendMessage()")

            // Each media path becomes its own message in the room. Any other type sends the single
            // body as one message.
            if (messageShareToSend?.messageType in arrayOf(MessageType.AUDIO, MessageType.IMAGE, MessageType.VIDEO, MessageType.DOCUMENT)) {
                AppLogger.log("ShareMessage: ", "media messages to be share")

                AppLogger.log("ShareMessage: ", "loop on media paths")
                messageShareToSend?.paths?.forEach {

                    if (messageShareToSend?.messageType == MessageType.IMAGE) {
                        AppLogger.log("ShareMessage: ", "will share image message")
                        // The cast throws if an IMAGE share holds anything but ImageProcessModel
                        // paths. The message starts as UNSENT with no upload yet, and it carries
                        // the caption and the local uri.
                        val imageModel = it as ImageProcessModel
                        val message = ImageMessage(
                            imageModel.captionText,
                            null,
                            "",
                            MessageStatus.UNSENT,
                            PreferencesHelper.userID,
                            RoomModel(roomId, roomType),
                            MediaPath(imageModel.uri),
                            MediaStatus.UPLOAD_NONE
                        )
                        messageRepo.sendImageMessage(message)
                    } else {
                        AppLogger.log("ShareMessage: ", "will share general message")
                        // Non-image media is passed as a String path in place of a text body.
                        messageRepo.handleSendMessage(
                            messageShareToSend?.messageType ?: MessageType.NONE,
                            roomId,
                            it as String,
                            PreferencesHelper.userID, ""
                        ) { }
                    }
                }
            } else {
                // With no messageShareToSend, this sends type NONE with an empty body.
                messageRepo.handleSendMessage(
                    messageShareToSend?.messageType ?: MessageType.NONE,
                    roomId,
                    messageShareToSend?.body ?: "",
                    PreferencesHelper.userID, ""
                ) { }
            }
        }
    }

    /**
     * Screen states published through uiState. Inside this class, send only produces Loading,
     * FinishShare and Error.
     */
    sealed class ShareToUiState {
        data class Loading(val loading: Boolean) : ShareToUiState()
        object None : ShareToUiState()
        object Error : ShareToUiState()
        data class SuccessCreateChat(val room: RoomChatView) : ShareToUiState()
        object FinishShare : ShareToUiState()
    }

    /**
     * userId is the contact id. It is used both as the invitee and, through getMobileNumber, as
     * their mobile number when creating a one-to-one room. The result is the new room id, or null
     * if creation failed.
     */
    private suspend fun createRoom(userId: String): String? {
        return withContext(Dispatchers.IO) {
            AppLogger.log("ShareMessage: ", "Create new Room: userID: $userId")
            // The !! throws NullPointerException when there is no matrix manager or session.
            val matrixSession = AppController.instance.matrixManager?.session!!
            val context = AppController.instance.applicationContext
            val result = withContext(Dispatchers.IO) {
                val createRoomHandler = CreateRoomHandler(
                    matrixSession, MatrixRepo_v2(matrixSession, context),
                    RoomRepo_v2(
                        IbraqDatabase.getInstance().roomDAO(),
                        NetworkService.makeIbraqService()
                    ), context, userId, "", Pair(PreferencesHelper.phoneNumber, PreferencesHelper.userID), mutableListOf(
                        Pair(userId.getMobileNumber(),userId)
                    ), RoomType.ONE_TO_ONE, 0L
                )
                createRoomHandler.create()
            }
            // CreateRoomStatus has two outcomes here: success yields the room's id, and failure
            // yields null, which send treats as a failed chat.
            when (result) {
                is CreateRoomStatus.SuccessCreate -> result.room.id
                is CreateRoomStatus.FailToCreate -> null
            }
        }
    }
}
