/*
 * Backs the message screen of one room. Construction starts the Matrix event stream, clears the
 * room's unread count and notifications, looks up the Matrix Room object and its saved
 * back-pagination token, and starts the unread-status work. If no token was saved, it also asks
 * for the first page of server history. Messages reach the UI through allMessages, a Paging flow
 * from messageRep that is wrapped by ReplyMapFlow and SeparatorFlow and cached in viewModelScope.
 * Other state goes out through MutableLiveData fields and the uiState StateFlow. Most actions hand
 * repository work to Dispatchers.IO, some in viewModelScope and some in new CoroutineScope
 * instances that are not cancelled with the view model.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.t2.imageeditor.ImageProcessModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.matrix.androidsdk.data.Room
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.ActiveCallMembersModel
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.data.model.v2.ImageMessage
import sa.t2.ibraq.data.model.v2.MediaPath
import sa.t2.ibraq.data.model.v2.room.RoomModel
import sa.t2.ibraq.data.repo.ConferenceCallRepo
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.MessageStatusRepo
import sa.t2.ibraq.data.repo.NotificationRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.result.MessageResult
import sa.t2.ibraq.db.dao.ContactsDAO
import sa.t2.ibraq.db.dao.MembersDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.handler.TypingState
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumber
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.model.UserChatView

class MessageListViewModel(val roomId: String) : ViewModel() {

    /**
     * States the screen can be in; _uiState starts at None, and this class never moves it to
     * another state.
     */
    sealed class MessageListUIState {
        object None : MessageListUIState()
        object Error : MessageListUIState()
        data class SuccessCreateChat(val room: RoomChatView) : MessageListUIState()
        data class Loading(val loading: Boolean) : MessageListUIState()
    }

    val apiService: IbraqAPIService = NetworkService.makeIbraqService()

    val roomRepo = RoomRepo(apiService)

    val notificationRepo = NotificationRepo()

    val userRepo = UserRepo(apiService)

    val messageRep = MessageRepo()

    val contactDAO: ContactsDAO = IbraqDatabase.instance.contactDAO()

    val matrixRepo = MatrixRepo()

    /**
     * Refreshed by getUserInfo each time the user LiveData it returns emits while observed.
     */
    var userChatView = MutableLiveData(UserChatView())

    val memberRepo: MembersRepo = MembersRepo(apiService)
    /**
     * Holds a blank RoomChatView until assigned; handleTypingEvents reads its type to choose group
     * or one-to-one handling, sendImageMessage copies the type into each message's RoomModel, and
     * getNextSearchPosition takes its id as the default chat id.
     */
    var roomChatInfo: RoomChatView = RoomChatView()
    /**
     * Assigned only inside the getMembers liveData block, so reading it before that LiveData has
     * been observed and run throws UninitializedPropertyAccessException.
     */
    lateinit var membersList: List<MembersView>

    /**
     * Receives a group typist's display text, or an empty string in a one-to-one room.
     */
    var showTypingView = MutableLiveData<String>()

    /**
     * Gets true when typing is released in this room, when a Typing event names no typists, or
     * when a Typing event belongs to another room.
     */
    var dispatchTypingView = MutableLiveData<Boolean>()

    val currentUserName: String = PreferencesHelper.userID

    val searchPositionData: MutableLiveData<Pair<Int, Int>> = MutableLiveData()

    /**
     * Gate for markMessageRead; until it is true, read acks are dropped rather than queued.
     */
    var isFirstReadStatusFinish = false

    /**
     * Empty until getUserInfo runs; isContactIgnored and unBlock act on whatever id was passed
     * last.
     */
    var userId: String = ""

    val failInsertMessage = MutableLiveData<MessageResult>()

    var messageStatusRepo = MessageStatusRepo(apiService)

    val TAG: String = "MessageListViewModel: "

    val callRepo = ConferenceCallRepo()

    var lastMessageUnReadEventId: String = ""
    var lastMessageUnReadId = 0
    var isUnreadSeparatorAdded = false

    var unReadMessages: List<String> = ArrayList<String>()

    val loading: MutableLiveData<Boolean> = MutableLiveData(false)

    suspend fun openRoom(userId: String) {
        AppLogger.log(TAG, "openRoom()->$userId")
        createRoomOnToOne(userId)
    }

    /**
     * A null answer from the repo counts as not ignored.
     */
    val isContactIgnored: Boolean
        get() {
            return roomRepo.isUserIgnore(userId) ?: false
        }

    /**
     * backPaginate posts (true, true) when it starts a request and (false, false) when
     * canBackPaginate is false.
     */
    val paginationLoading: MutableLiveData<Pair<Boolean, Boolean>> =
        MutableLiveData(Pair(false, false))

    fun unBlock() {
        roomRepo.unIgnoreUser(userId)
    }

    /**
     * When false, backPaginate makes no server request.
     */
    var canBackPaginate = true

    fun isParticipantToGroup(): Boolean {
        return roomRepo.checkIsParticipantToGroup(
            PreferencesHelper.userID,
            roomId
        )
    }

    var isBroadcast = false
    var isGroup = false

    /**
     * Wraps a one-time lookup in a new LiveData each call, so the value does not follow later
     * changes.
     */
    fun isServerNoticeRoom(): MutableLiveData<Boolean> {
        return MutableLiveData(
            roomRepo.isServerNoticeRoom(roomId)
        )
    }

    fun isServiceNotice(): Boolean {
        return roomRepo.isServerNoticeRoom(roomId)
    }

    /**
     * Waits two seconds in viewModelScope before flagging interaction and updating the room's
     * message statuses, so clearing the view model within that delay skips both steps.
     */
    fun makeAllMsgServiceNoteRead() {
        this.viewModelScope.launch(Dispatchers.IO) {
            delay(2000)
            isInteractionWithMessageList = true
            messageStatusRepo.updateMessageStatusByRoomId(roomId)
        }
    }

    var isInteractionWithMessageList: Boolean = false

    /**
     * Runs the lookup on IO in a separate scope and suspends the caller until the position is
     * ready.
     */
    suspend fun getMessagePositoion(messageId: Int): Int {
        val one = CoroutineScope(Dispatchers.IO).async {
            return@async messageRep.getMessagesPosition(roomId, messageId)
        }
        return one.await()
    }

    /**
     * viewModelScope.async uses the main dispatcher by default, so the repo call starts on the
     * main thread unless the repo switches threads.
     */
    suspend fun getReplyPoistion(eventId: String): Int {
        val one = viewModelScope.async {
            return@async messageRep.getReplyPosition(eventId)
        }
        return one.await()
    }

    /**
     * The default chatId is read from roomChatInfo at call time, not when the view model is built.
     */
    fun getNextSearchPosition(
        chatId: String = roomChatInfo.id,
        query: String,
        offset: Int,
        isIncrement: Boolean
    ) {
        // The result pair is posted as-is to searchPositionData for the screen to observe.
        this.viewModelScope.launch {
            val data =
                messageRep.getNextSearchPosition(
                    chatId,
                    query,
                    offset,
                    isIncrement
                )
            searchPositionData.postValue(data)
        }
    }

    fun getCallParticipant(lifecycle: Lifecycle): Flow<ActiveCallMembersModel?> {
        // flowOn moves the upstream participant flow onto IO, and the collector stays on its own
        // context.
        return callRepo.getCallParticipant(lifecycle, roomId, true).flowOn(Dispatchers.IO)
    }

    /**
     * Routes typing events for this room to the two typing LiveData fields. For example, a group
     * Typing event whose typists do not include the current user looks up the first typist in the
     * cached contacts, falls back to that id's mobile number and then to an empty string, and
     * posts the name followed by R.string.is_. Only the first typist is named. If the current user
     * is among the typists, nothing is posted.
     */
    fun handleTypingEvents(typingState: TypingState) {
        CoroutineScope(Dispatchers.IO).launch {
            when (typingState) {
                is TypingState.Released -> {
                    if (roomId == typingState.roomId) {
                        dispatchTypingView.postValue(true)
                    }
                }

                is TypingState.Typing -> {
                    if (roomId == typingState.roomId) {
                        if (!typingState.userTyping.isNullOrEmpty()) {
                            when (roomChatInfo.type) {
                                RoomType.GROUP -> {
                                    if (!typingState.userTyping
                                            .orEmpty()
                                            .contains(
                                                currentUserName
                                            )
                                    ) {
                                        val contactName =
                                            contactDAO.getContactCached(
                                                typingState.userTyping?.get(0) ?: ""
                                            )
                                                ?: typingState.userTyping?.get(0)
                                                    ?.getMobileNumber()
                                                ?: ""

                                        showTypingView.postValue(
                                            contactName +
                                                    AppController.instance.getString(
                                                        R.string.is_
                                                    )
                                        )
                                    }
                                }

                                RoomType.ONE_TO_ONE -> {
                                    if (!typingState.userTyping
                                            .orEmpty()
                                            .contains(
                                                currentUserName
                                            )
                                    ) {
                                        showTypingView.postValue("")
                                    }
                                }

                                else -> {}
                            }
                        } else {
                            dispatchTypingView.postValue(true)
                        }
                    } else {
                        dispatchTypingView.postValue(true)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Saves the room's mute time through the repo on a detached IO scope.
     */
    fun updateLastMuteDate(timeInMilliSeconed: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            roomRepo.updateLastMuteDate(roomId, timeInMilliSeconed)
        }
    }

    /**
     * The parameter shadows the roomId property. The repo is queried twice: membersList keeps the
     * first result and the second is emitted.
     */
    fun getMembers(roomId: String): LiveData<List<MembersView>> {
        return liveData(context = Dispatchers.IO) {
            membersList = memberRepo.getMembers(roomId)
            val members = memberRepo.getMembers(roomId)
            emit(members)
        }
    }

    /**
     * Fire-and-forget: the Deferred from async is never awaited, so the caller gets no result or
     * error.
     */
    fun sendTyping(isTyping: Boolean) {
        CoroutineScope(Dispatchers.IO).async {
            matrixRepo.typing(roomId, PreferencesHelper.userID, isTyping)
        }
    }

    private fun checkLoggedInStatus() {
        AppLogger.log(TAG, "checkLoggedInStatus()")
        val matrixManager = AppController.instance.matrixManager

        // Does nothing when AppController has no matrixManager.
        matrixManager?.startEventStream()
    }

    /**
     * Each picked image becomes its own UNSENT message with upload status UPLOAD_NONE. They are
     * sent one after another, in list order, within a single IO coroutine.
     */
    fun sendImageMessage(images: ArrayList<ImageProcessModel>) {
        AppLogger.log(TAG, "sendImageMessage()")
        viewModelScope.launch(Dispatchers.IO) {
            isInteractionWithMessageList = true
            images.forEach {
                val message =
                    ImageMessage(
                        captionText = it.captionText,
                        status = MessageStatus.UNSENT,
                        createdBy = PreferencesHelper.userID,
                        imagePath = MediaPath(
                            it.uri
                        ),
                        roomModel = RoomModel(roomId, roomChatInfo.type),
                        mediaStatus = MediaStatus.UPLOAD_NONE
                    )

                messageRep.sendImageMessage(message)
            }
        }
    }

    /**
     * originMsgId defaults to empty; it is passed unchanged with the body and type to
     * sendMessageCoroutine.
     */
    fun sendMessage(messageType: MessageType, body: String, originMsgId: String = "") {
        this.viewModelScope.launch(Dispatchers.IO) {
            sendMessageCoroutine(body, messageType, originMsgId)
        }
    }


    /**
     * Runs on a detached scope, so the clear still goes ahead after the view model is cleared.
     */
    fun clearUnreadCount() {
        CoroutineScope(Dispatchers.IO).launch {
            roomRepo.clearUnreadCount(roomId)
        }
    }

    fun removeAllNotification() {
        CoroutineScope(Dispatchers.IO).launch {
            notificationRepo.removeAllRoomNotification(roomId)
        }
    }

    fun getRoomChatInfoLiveData(): LiveData<RoomChatView> {
        AppLogger.log(TAG, "Get Room Chat Info ->$roomId")
        // Returns the repo's LiveData directly; roomChatInfo is not updated here.
        return roomRepo.getRoomInfoView(roomId)
    }

    /**
     * Stores the id for the block/ignore checks; the map step runs only while the returned
     * LiveData is observed and copies every emission into userChatView.
     */
    fun getUserInfo(userId: String): LiveData<UserChatView> {
        this.userId = userId
        return userRepo.getUserChatView(userId)
            .map {
                userChatView.postValue(it)
                return@map it
            }
    }

    fun updateMessageMediaStatus(id: Long, mediaStatus: MediaStatus) {
        this.viewModelScope.launch(Dispatchers.IO) {
            messageRep.updateMediaStatus(messageId = id, mediaStatus = mediaStatus)
        }
    }

    fun markMessageRead(messageId: String) {
        // Acks sent before the first unread-status pass finishes are discarded, not retried.
        if (isFirstReadStatusFinish) {
            viewModelScope.launch {
                messageStatusRepo.sendAck(
                    messageId, roomId, MessageStatus.READ
                )
            }
        }
    }

    private fun getMessagesUnRead() {
        // The catch only sees failures while launching; when one happens, it opens the read-ack
        // gate so markMessageRead keeps working.
        try {
            viewModelScope.launch {
                getMessagesUnReadCoroutine()
            }
        } catch (ex: Exception) {
            AppLogger.logException(ex)
            isFirstReadStatusFinish = true
        }
    }

    fun openChat(userId: String) {
        // The number is normalised first, whereas openRoom passes its id through unchanged.
        val normalizeNumber = userId.normaliseMobileNumber()
        createRoomOnToOne(normalizeNumber)
    }

    fun deleteMessage(arrayOfMessages: List<MessageChatView>) {
        CoroutineScope(Dispatchers.IO).launch {
            deleteMessageCoroutine(arrayOfMessages)
        }
    }

    private fun createRoomOnToOne(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            createRoomOnToOneCoroutine(userId)
        }
    }

    fun markMessageStar(messageId: Long, isStared: Boolean) {
        this.viewModelScope.launch(Dispatchers.IO) {
            messageRep.setStarMessage(messageId = messageId, isStared)
        }
    }

    /**
     * Reads this user's role for the room from the members table and falls back to USER when no
     * role is stored.
     */
    suspend fun isAdmin(): MembersType {
        val one = viewModelScope.async {
            val membersDAO: MembersDao = memberRepo.membersDAO
            val role =
                membersDAO.getMemberRole(roomId, PreferencesHelper.userID)
                    ?: MembersType.USER
            return@async role
        }
        return one.await()
    }

    /**
     * Leaves the room named by the parameter, which may differ from this view model's roomId;
     * result is wrapped by leaveRoomCallback.
     */
    fun leaveRoom(roomId: String, result: (Boolean) -> Unit = defaultLeaveRoomResult() ) {
        roomRepo.leaveRoom(roomId, leaveRoomCallback(result))
    }

    /**
     * Stays null when there is no session or the room is not known locally, in which case
     * backPaginate requests nothing.
     */
    var roomMatrix: Room? = null
    /**
     * Saved back-pagination token for this room; null means no history page has been requested
     * yet.
     */
    var roomToken: String? = null

    // The first page of history is asked for when this room was never paged back before.
    private fun initialMessageLoad() {
        if (roomToken == null) backPaginate()
    }

    /**
     * Requests up to 30 older events before roomToken; BackPaginateCallback gets this view model
     * to handle the reply.
     */
    fun backPaginate() {
        if (canBackPaginate) {
            paginationLoading.postValue(Pair(true, true))
            roomMatrix?.requestServerRoomHistory(
                roomToken, 30, BackPaginateCallback(this)
            )
        } else {
            paginationLoading.postValue(Pair(false, false))
        }
    }


    /**
     * Writable state; the screen reads it through the read-only uiState view.
     */
    val _uiState = MutableStateFlow<MessageListUIState>(MessageListUIState.None)
        val uiState: StateFlow<MessageListUIState> = _uiState

    // Runs after every field above is set; the message pager below is built afterwards.
    init {
        checkLoggedInStatus()
        clearUnreadCount()
        removeAllNotification()
        // Passes false as the second argument; the Room is kept only if the lookup returns one.
        AppController.instance.matrixManager?.session?.dataHandler?.getRoom(
            roomId,
            false
        )?.apply {
            roomMatrix = this
        }
        // Must be read before initialMessageLoad runs below, because a null token is what triggers
        // the first history request.
        roomToken = PreferencesHelper.getBackPaginationToken(roomId)
        getMessagesUnRead()
        // The first history request is made off the main thread, on IO.
        viewModelScope.launch(Dispatchers.IO) {
            initialMessageLoad()
        }
    }

        // Paged room messages; replies get the message they answer (ReplyMapFlow) and days are
        // parted by separator rows (SeparatorFlow).
        val allMessages: Flow<PagingData<MessageChatView>> = SeparatorFlow(ReplyMapFlow(Pager(
            config = PagingConfig(
                pageSize = 10,
                enablePlaceholders = true
            ),
            pagingSourceFactory = {
                messageRep.getMessages(roomId)
            }
        ).flow, this), this).cachedIn(viewModelScope).distinctUntilChanged()
}
