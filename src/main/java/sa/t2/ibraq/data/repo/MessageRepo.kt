/*
 * Keeps chat messages in the local database and links them to sending and reading on the Matrix
 * server. Most methods forward to the message, progress, room and notification DAOs taken from
 * IbraqDatabase.instance, often after moving to Dispatchers.IO or Default. An outgoing row is
 * inserted and the room's last message is updated, then a SendMessageMatrixWorker request is
 * enqueued that runs only with a network connection. Broadcast messages are copied into one-to-one
 * rooms and queued through UnSentRepo. Search and reply navigation turn a message id into a list
 * position that also counts one header row per distinct day.
 */
package sa.t2.ibraq.data.repo


import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.v2.ImageMessage
import sa.t2.ibraq.data.result.FailInsertMessage
import sa.t2.ibraq.data.result.MessageResult
import sa.t2.ibraq.data.result.SuccessInsertMessage
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.db.model.NotificaitonEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toJson
import sa.t2.ibraq.services.worker.SendMessageMatrixWorker
import sa.t2.ibraq.ui.model.MediaMessageView
import sa.t2.ibraq.ui.model.MessageChatView

class MessageRepo {
    /**
     * All DAOs come from the shared IbraqDatabase.instance, so every MessageRepo reads and writes
     * the same tables.
     */
    val messageDAO = IbraqDatabase.instance.messageDAO()
    val messageProgressDAO = IbraqDatabase.instance.messageProgressDAO()
    val roomDAO = IbraqDatabase.instance.roomDAO()
    /**
     * handleBroadCastMessage builds its own MembersRepo rather than using this field.
     */
    val memberRepo = MembersRepo(NetworkService.makeIbraqService())
    val unSentRepo = UnSentRepo()
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val notificaitonDAO = IbraqDatabase.instance.notificationDAO()
    val TAG = "MessageRepo: "

    /**
     * Rows are walked from last to first, and each row's day string goes into a set until the
     * wanted id is found. The base position is size minus that row's cnt. For example, with size
     * 10 and cnt 4 the base is 6, and if three distinct days were seen the result is 6 + 2 = 8. If
     * the id is never found, positionStart stays -1 and every row's day is counted. With no rows
     * at all the result is -2.
     */
    suspend fun getMessagesPosition(roomId: String, messageId: Int): Int = CoroutineScope(Dispatchers.IO).async {
        var positionStart = -1
        val uniqueDates = HashSet<String>()
        val rows = messageDAO.getRowNumber(roomId)
        val size = rows.size

        for (row in rows.asReversed()) {
            val date =
                SimpleDateFormat("dd/MM/yyyy")
                    .format(Date(row.createdDate))
            uniqueDates.add(date)

            if (row.id == messageId) {
                positionStart = (size - (row.cnt ?: 0))
                break
            }
        }
        // One extra row per distinct day header
        positionStart + (uniqueDates.size - 1)
    }.await()

    /**
     * The query is wrapped in % wildcards, and offset selects which match the DAO returns. The
     * returned Pair holds the list position and the offset that produced it. The position is -1
     * when the DAO returns nothing at that offset.
     */
    suspend fun getNextSearchPosition(roomId: String, query: String, offset: Int, isIncrement: Boolean): Pair<Int, Int> {

        val result = CoroutineScope(Dispatchers.IO).async {
            messageDAO.getNextSearchResultId(roomId, "%$query%", offset)
        }.await() ?: return Pair(-1, offset)


        // Non-document matches are accepted as they are. A document row's body holds JSON, so it
        // is parsed first and checked again against the file's own body text.
        return if (result.type != MessageType.DOCUMENT) {
            val position = getMessagesPosition(roomId, result.id)
            Pair(position, offset)
        } else {
            try {
                var document = MessageFileInfo.getFromJson(result.body)

                if (document == null)
                    Pair(getMessagesPosition(roomId, result.id), offset)
                else {
                    // Case-insensitive containment using the default locale, so "Report" matches
                    // the query "rep".
                    if (document.body != null && document.body!!.isNotBlank() && document.body!!.toLowerCase()
                            .contains(query.toLowerCase())
                    ) {
                        Pair(getMessagesPosition(roomId, result.id), offset)
                    } else {
                        // Document name doesn't match, move on to the next search result
                        val localOffset = if (isIncrement) {
                            offset + 1
                        } else {
                            offset - 1
                        }
                        // Recursion moves one offset forward or back per rejected document, and it
                        // stops only when the DAO returns null or a match is accepted. A long run
                        // of non-matching documents means one nested call each.
                        return getNextSearchPosition(roomId, query, localOffset, isIncrement)
                    }
                }

            } catch (e: Exception) {
                // A body that fails to parse is still treated as a hit, so search does not stop on
                // a malformed document row.
                e.printStackTrace()
                Pair(getMessagesPosition(roomId, result.id), offset)
            }


        }


    }


    /**
     * Both reply lookups run the DAO call on Dispatchers.IO and suspend until its value is ready.
     */
    suspend fun getReplyPosition(eventId: String) = CoroutineScope(Dispatchers.IO).async {
        messageDAO.getReplyPosition(eventId)

    }.await()


    suspend fun getReplyMessage(eventId: String) = CoroutineScope(Dispatchers.IO).async {
        messageDAO.getReplyMessage(eventId)

    }.await()

    suspend fun clearMessageSending() {
        messageDAO.clearSendingMessages()
    }

    fun getMediaMessage(
        roomId: String
    ): LiveData<List<MediaMessageView>> = messageDAO.getMediaMessage(roomId)

    /**
     * Both unread queries are scoped by the signed-in user id from PreferencesHelper, read at the
     * time of the call.
     */
    suspend fun getUnreadMessages(roomId: String) =
        messageDAO.getMessageUnRead(roomId, PreferencesHelper.userID)

    suspend fun countUnRead(roomId: String) =
        messageDAO.countUnRead(roomId, PreferencesHelper.userID)


    suspend fun addMessageProgress(messageProgressEntity: MessageProgressEntity) {
        messageProgressDAO.insert(messageProgressEntity)
    }

    suspend fun deleteMessageProgress(messageId: String) {
        messageProgressDAO.delete(messageId)
    }

    /**
     * Returns the DAO's Flow directly, so collectors receive each change to the progress row, or
     * null when it is absent.
     */
    fun getMessageProgress(messageId: String): Flow<MessageProgressEntity?> =
        messageProgressDAO.getMessage(messageId)

    fun checkMessageExist(messageId: String) =
        messageProgressDAO.checkMessageExist(messageId)

    suspend fun updateMessageProgress(messageId: String, progress: Int) {
        messageProgressDAO.updateProgress(messageId, progress)
    }


    suspend fun getSingleMessage(messageId: Long) = messageDAO.getMessage(messageId)


    /**
     * Not a suspend function, unlike the Long overload above; the DAO decides the return type.
     */
    fun getSingleMessage(roomId: String, messageId: Int) =
        messageDAO.getMessagesSingle(roomId, messageId)

    suspend fun getOriginalReplyMessage(msgEvent: String) = messageDAO.getReplyMessage(msgEvent)

    // The message a reply answers, looked up by its event id.
    suspend fun getMessage(msgEvent: String) = getOriginalReplyMessage(msgEvent)

    suspend fun getMessageByEvent(msgEvent: String) = messageDAO.getMessage(msgEvent)


    suspend fun getMessageStatus(msgId: Long) = messageDAO.getMessageStatus(msgId)

    suspend fun getLatestMessageForChat(roomId: String) =
        messageDAO.getLatestMessageForChat(roomId)

    suspend fun setStarMessage(messageId: Long, isStared: Boolean) {
        messageDAO.setStarMessage(messageId, isStared)
    }


    /**
     * The row found by msgEvent is rewritten with MessageType.DELETE, the given sender and
     * MessageStatus.NONE rather than being removed.
     */
    suspend fun redirectMessage(
        msgEvent: String,
        sender: String
    ) {
        coroutineScope {
            messageDAO.redirectMessage(
                msgEvent,
                MessageType.DELETE,
                sender,
                MessageStatus.NONE
            )
        }
    }

    /**
     * Star filtering picks a different DAO query. getMessagesPaging below makes the same choice
     * from a suspend context.
     */
    fun getMessages(
        roomId: String,
        isStared: Boolean = false
    ): PagingSource<Int, MessageChatView> {
        return if (isStared) messageDAO.getStarredMessages(roomId)
        else messageDAO.getMessagesForChat(roomId)
    }

    fun getAllMessages(
        roomId: String

    ) = messageDAO.getAllMessagesForChat(roomId)


    fun isThereNewMessage(roomId: String): Flow<String?> {
        // map { it } passes each value through unchanged.
        return messageDAO.onNewMessage(roomId).map { it }

    }

    suspend fun getMessagesPaging(
        roomId: String,
        isStared: Boolean = false
    ): PagingSource<Int, MessageChatView> {
        return if (isStared) messageDAO.getStarredMessages(roomId)
        else messageDAO.getMessagesForChat(roomId)
    }

    suspend fun updateMessageStatus(messageId: Long, messageStatus: MessageStatus) {
        messageDAO.updateMessageStatus(messageId, messageStatus)
    }


    suspend fun updateMediaStatus(messageId: Long, mediaStatus: MediaStatus) {
        messageDAO.updateMediaStatus(messageId, mediaStatus)
    }


    /**
     * A null id only logs and touches nothing.
     */
    suspend fun removeMessage(messageId: Long?) {

        AppLogger.log(TAG, "Remove message ")

        if (messageId != null)
            messageDAO.removeMessage(messageId)

    }

    suspend fun removeMessageByEvent(eventId: String) {
    }

    suspend fun removeMessageGroup(messageId: Long) {
        messageDAO.removeMessageGroup(messageId)
    }

    /**
     * The work is started in a new IO scope, and this function returns without awaiting it. The
     * delete and the last-message refresh run in that order inside the block.
     */
    suspend fun removeMessageAndUpdateChat(messageId: Long, roomId: String) {
        CoroutineScope(Dispatchers.IO).async {
            messageDAO.removeMessage(messageId)

            // This runs after the delete, so the room's last message becomes the newest row that
            // remains, or none (0) when no row remains.
            val messageLast =
                getLatestMessageForChat(roomId)
            roomDAO.updateLastMessage(
                messageLast?.id ?: 0,
                messageLast?.createdDate ?: 0L,
                roomId
            )

        }
    }


    suspend fun updateMessageStatusbyEvent(messageId: String, messageStatus: Int) {
        messageDAO.updateMessageStatusByevent(messageId, messageStatus)
    }


    suspend fun updateMessageStatusByRoomId(
        roomId: String,
        userId: String,
        messageStatus: MessageStatus
    ) {
        messageDAO.updateMessageStatusByRoomId(
            roomId,
            userId, messageStatus.code
        )
    }

    /**
     * updateMessageMediaUrl and updateMessageMediaLocalUrl call different DAO updates with the
     * same arguments.
     */
    suspend fun updateMessageMediaUrl(messageId: Long, url: String, thumbUrl: String) {
        messageDAO.updateMessageMedia(messageId, url, thumbUrl)
    }

    suspend fun updateMessageMediaLocalUrl(messageId: Long, url: String, thumbUrl: String) {
        messageDAO.updateMessageMediaLocal(messageId, url, thumbUrl)

    }

    suspend fun addLocalPath(messageId: Int, url: String) {
        messageDAO.addLocalPath(messageId, url)
    }

    suspend fun setMessageBody(messageId: Int, body: String) {
        // A blank body, including an empty or whitespace-only one, is stored as "..." so the row
        // never shows empty text.
        val messageBody = body.ifBlank {
            "..."
        }
        messageDAO.setMessageBody(messageId, messageBody)
    }


    suspend fun sendImageMessage(imageMessage: ImageMessage) {
        AppLogger.log(TAG, "sendImageMessage()->\n${imageMessage.toString()}")
        coroutineScope {
            sendImageMessageBlock(imageMessage)
        }
    }

    /**
     * Exactly one of FailInsertMessage or SuccessInsertMessage reaches the callback. runCatching
     * turns any exception from insertMessage into the failure branch instead of passing it to the
     * caller.
     */
    suspend fun handleSendMessage(
        messageType: MessageType,
        roomId: String,
        body: String,
        createdBy: String,
        originMessageId: String = "",
        isBroadCast: Boolean = false,
        result: (MessageResult) -> Unit
    ) {


        coroutineScope {

            runCatching {
                AppLogger.log(TAG, "Insert new message $body")
                insertMessage(
                    messageType,
                    roomId,
                    body,
                    createdBy,
                    originMessageId,
                    isBroadCast, false
                )
            }.also {
                if (it.isFailure)
                    result(FailInsertMessage())

                if (it.isSuccess)
                    result(SuccessInsertMessage())
            }
        }

    }

    suspend fun insertMessage(
        messageType: MessageType,
        roomId: String,
        body: String,
        createdBy: String,
        originMessageId: String = "",
        isBroadCast: Boolean = false,
        isHistoryMessages: Boolean = false
    ) {

        // The entity is built on Dispatchers.Default and then handed to insertNewMessage on
        // Dispatchers.IO. Passing it inside a Ref.ObjectRef gives the callee a mutable holder for
        // the same entity.
        val messageEntity = withContext(Dispatchers.Default) {
            buildUnsentMessageEntity(messageType, roomId, body, createdBy, originMessageId)
        }

        withContext(Dispatchers.IO) {
            insertNewMessage(Ref.ObjectRef<MessageEntity>().apply { element = messageEntity }, isBroadCast)
        }

    }


    suspend fun markRead(roomId: String) {
        // When there is no Matrix session or the room is not found, nothing is sent. The outcome
        // of markAllAsRead only reaches the log through the callback, and nothing is returned to
        // the caller.
        val sdk = AppController.instance.matrixManager?.session
        val room = sdk?.dataHandler?.getRoom(roomId, false)

        if (room != null)
            room.markAllAsRead(object : ApiCallback<Void> {
                override fun onSuccess(info: Void?) {
                    AppLogger.log(TAG, "Success mark all read for room $roomId")
                }

                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "onUnexpectedError: Fail mark all read for reason ${e?.message}")
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG, "onUnexpectedError: Fail mark all read for reason ${e?.message}")

                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "onUnexpectedError: Fail mark all read for reason ${e?.message}")

                }


            })

    }


    /**
     * The Boolean callback is passed straight to RoomRepo.leaveRoom.
     */
    fun leaveRoom(roomId: String, callBack: (Boolean) -> Unit) = roomRepo.leaveRoom(roomId, callBack)

    // The READ acknowledgement that the sender's app counts, as MessageStatusRepo sends it.
    suspend fun sendReadReceipt(eventId: String, roomId: String) {
        // A new MessageStatusRepo is created on every call.
        MessageStatusRepo(NetworkService.makeIbraqService()).sendAck(eventId, roomId, MessageStatus.READ)
    }

    // The room's read marker on the chat server, which only this account reads.
    suspend fun sendPrivateReadReceipt(eventId: String, roomId: String) {
        markRead(roomId)
    }

    /**
     * As an extension on CoroutineScope, this can only be called from inside a scope. The time
     * comes from the scope's systemSeconedTime, and the first constructor argument is null.
     */
    internal suspend fun CoroutineScope.insertNotification(messageEntity: MessageEntity) {
        notificaitonDAO.insert(
            NotificaitonEntity(
                null, messageEntity.roomId, messageEntity.createdBy, messageEntity.eventId,
                this.systemSeconedTime()
            )
        )
    }

    // Copies the broadcast message into each other member's one-to-one room and queues it as unsent.
    internal suspend fun handleBroadCastMessage(messageEntity: MessageEntity) = coroutineScope {
        // The original row is marked SENT, with the current time value as a string in its event id
        // slot. This update is launched separately and is not awaited.
        updateEventIdMessage(messageEntity.id ?: 0, MessageStatus.SENT, this.systemSeconedTime().toString())
        val members = MembersRepo(NetworkService.makeIbraqService()).getMembers(messageEntity.roomId)
        // The current user is filtered out, and each remaining member gets its own async task.
        // awaitAll makes this function return only after every copy is inserted. Under
        // coroutineScope, a failure in one task cancels the others.
        members.filter {
            it.id != PreferencesHelper.userID
        }.map {
            async {
                // A member without an id is looked up as "". If neither lookup nor creation yields
                // a room, the copy is stored with an empty roomId.
                var roomId = roomRepo.getRoomForUser(it.id ?: "") ?: ""
                if (roomId.isEmpty()) {
                    roomId = (roomRepo.createRoomForBroadcast(
                        PreferencesHelper.userID, "ibraq", "", RoomType.ONE_TO_ONE, arrayOf(it.id ?: "")
                    ).await()) ?: ""
                }
                // The copy has a null id and an empty event id so the database assigns a new row.
                // It starts as UNSENT with a fresh created date, and its content and reply or
                // forward links are taken from the original.
                val msg = MessageEntity(
                    null,
                    "",
                    roomId,
                    messageEntity.type,
                    MessageStatus.UNSENT,
                    body = messageEntity.body,
                    url = messageEntity.url,
                    reply_msg_id = messageEntity.reply_msg_id,
                    thumbnailUrl = messageEntity.thumbnailUrl,
                    localFilePath = messageEntity.localFilePath,
                    createdDate = this.systemSeconedTime(),
                    isForward = messageEntity.isForward,
                    forward_msg_id = messageEntity.forward_msg_id,
                    createdBy = messageEntity.createdBy
                )
                // The id returned by the insert is written back before the UnSentEntity is built,
                // which is what msg.id!! relies on.
                msg.id = insertToDB(msg)
                unSentRepo.addNewMessage(
                    UnSentEntity(
                        msg.id!!
                    )
                )
                roomDAO.updateLastMessage(msg.id ?: 0L, msg.createdDate, roomId)
            }
        }.awaitAll()
    }


    fun sendRetryMessage(entity: MessageEntity, isBroadCast: Boolean) {
        runWorkerSendMessage(entity, isBroadCast)
    }

    suspend fun handleMessageReceived(entity: MessageEntity, isHistory: Boolean = false) {
        AppLogger.log(TAG, "handleMessageReceived(): event id ${entity.eventId}")
        coroutineScope {
            handleMessageReceivedBlock(entity, isHistory)
        }
    }

    internal suspend fun insertMessage(entity: MessageEntity) = coroutineScope {
        messageDAO.insert(entity)
    }


    internal suspend fun isMessagesExist(eventId: String) = coroutineScope {
        val isExist =
            messageDAO.getSingleMessage(eventId)

        AppLogger.log(TAG, "isMessagesExist $isExist")
        isExist == 0

    }


    internal suspend fun incrementCounter(messageId: Long, createdDate: Long, roomId: String) {
        coroutineScope {
            roomDAO.updateChatForNewMessage(messageId, createdDate, roomId)
        }
    }


    /**
     * Each call enqueues a new, non-unique request, so a second call for the same entity queues a
     * second send. The worker receives the entity as JSON, a timestamp string and the broadcast
     * flag. The request runs only while a network connection is available.
     */
    private fun runWorkerSendMessage(entity: MessageEntity, isBroadCast: Boolean) {
        val myWorkRequest: OneTimeWorkRequest.Builder =
            OneTimeWorkRequest.Builder(SendMessageMatrixWorker::class.java)
        myWorkRequest.setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build()
        )

        val data =
            Data.Builder()
                .putString(SendMessageMatrixWorker.MESSAGE_OBJECT, entity.toJson())
                .putString(SendMessageMatrixWorker.TIME_STAMP, systemSeconedTime().toString())
                .putBoolean(SendMessageMatrixWorker.IS_BROADCAST, isBroadCast)
                .build()

        myWorkRequest.setInputData(data)
        // The tag is the entity id as text, or "null" when the id is null.
        myWorkRequest.addTag(entity.id.toString())


        WorkManager.getInstance(AppController.instance).enqueue(myWorkRequest.build())
    }

    /**
     * The entity itself is not given the new id here. Only the returned value and the room's
     * last-message update carry it.
     */
    suspend fun sendMessage(entity: MessageEntity): Long {

        val messageId = insertToDB(entity)
        roomDAO.updateLastMessage(
            messageId,
            entity.createdDate,
            entity.roomId
        )


        return messageId
    }


    suspend fun insertToDB(entity: MessageEntity): Long {
        // The insert runs on Dispatchers.Default, not IO, and the new row id is returned.
        return withContext(Dispatchers.Default) {
            messageDAO.insert(entity)
        }

    }

    /**
     * Both status updates are fire-and-forget in a new IO scope. A read made right after the call
     * may still see the old status.
     */
    fun updateEventIdMessage(msgId: Long, status: MessageStatus, eventId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            messageDAO.updateMessageStatusWithEventID(msgId, status, eventId)
        }

    }

    fun updateStatusMessageByEvent(status: MessageStatus, eventId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            messageDAO.updateMessageStatusByEventID(status, eventId)
        }

    }

    /**
     * The DAO result is returned from within a coroutineScope, with no dispatcher change.
     */
    suspend fun getMessagesByType(messageType: MessageType) = coroutineScope {
        messageDAO.getMessagesByType(messageType)
    }

}
