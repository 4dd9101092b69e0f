/*
 * Sends and stores delivery and read receipts for chat messages. A receipt goes out as an ordinary
 * room message whose body is a JSON object (senderId, messageId, status, createdAt) with the
 * MESSAGE_DELIVERY msgtype, and a Matrix rooms client sends it through a callback that is turned
 * into a suspend call. sendAck checks the stored status and server notice rooms first. It then
 * writes an UNSENT local row, sends the receipt, raises the original message's status and deletes
 * the row. Incoming receipts are stored per member through the receipt DAO, and getMessageStatus
 * reduces them to SENT, DELIVERED or READ by comparing counts against the room's member count.
 */
package sa.t2.ibraq.data.repo

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import java.util.UUID
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.CreatedEvent
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.MessageStatusView
import sa.t2.ibraq.db.dao.RoomMessagesReceiptDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toJsonObject
import sa.t2.ibraq.services.worker.FailSendMessage

/**
 * The DAO and both repos are built in init from the database singleton and fresh instances. In the
 * shown code, ibraqAPIService is only passed on to MembersRepo in getMessageStatus.
 */
class MessageStatusRepo(    var  ibraqAPIService: IbraqAPIService
) {
    val LOGS = "Message Receipt: "
    var messageStatusDao: RoomMessagesReceiptDao
    val roomRepo: RoomRepo
    val messageRepo:MessageRepo

    init {
        messageStatusDao = IbraqDatabase.getInstance().roomMessagesReceiptDao()
        roomRepo = RoomRepo(NetworkService.makeIbraqService())
        messageRepo = MessageRepo()
    }

    /**
     * Fire-and-forget: the insert runs on a new IO scope, so the call returns before the row is
     * written. A null entity does nothing.
     */
    fun inserMember(messageReceiptEntity: RoomMessageReceiptEntity?) {
        CoroutineScope(Dispatchers.IO).launch {
            messageReceiptEntity?.let { messageStatusDao.insert(it) }
        }
    }

    /**
     * Unlike sendAck, this sends without checking the stored status and writes no local row. It
     * passes a null id, so a failure carries 0L. Send failures are logged and swallowed.
     */
    suspend fun fireAkn(eventId: String, roomId: String, status: MessageStatus) {
        val isServiceNoticeRoom = roomRepo.isServerNoticeRoom(roomId)
        AppLogger.log(LOGS, "IsServiceNotice $isServiceNoticeRoom")
        if (isServiceNoticeRoom) {
            AppLogger.log(LOGS, "No need to send status for message notice")
            return
        }
        AppLogger.log(TAG, "fireAkn()")
        AppLogger.log(TAG, "Sending Akn for eventId:$eventId ")
        val jsonObject = JsonObject()
        jsonObject.addProperty("senderId", PreferencesHelper.phoneNumber)
        jsonObject.addProperty("messageId", eventId)
        jsonObject.addProperty("status", status.code)
        jsonObject.addProperty("createdAt", systemSeconedTime())
        val content = Message()
        content.body = jsonObject.toString()
        content.msgtype = MessageType.MESSAGE_DELIVERY.code
        try {
            sendMessageStatus(content, roomId, null)
        } catch (e: Exception) {
            AppLogger.log(LOGS, "Exception while send message status")
        }
    }

    /**
     * All shown paths end in Unit. A message that is not found locally counts as NONE. The <= test
     * relies on MessageStatus ordering, so a receipt is skipped unless the new status comes after
     * the stored one.
     */
    suspend fun sendAck(eventId: String, roomId: String, status: MessageStatus,retry:Int = 0,optionalText:String  = ""): Any = coroutineScope {
        AppLogger.log(TAG, "SendAck()")
        val oldStatus =  withContext(Dispatchers.Default) { messageRepo.getMessageByEvent(eventId) }?.status ?: MessageStatus.NONE
        AppLogger.log(TAG,"Old Message status: $oldStatus")
        val isServiceNoticeRoom = roomRepo.isServerNoticeRoom(roomId)
        if (isServiceNoticeRoom || status<=oldStatus) {
            AppLogger.log(TAG, "It's Service Note Room")
            return@coroutineScope Unit
        }
        AppLogger.log(TAG, "Not Service Note Room")
        AppLogger.log(TAG,"Sending Akn for eventId:$eventId with body:$optionalText")

        val jsonObject = JsonObject()
        jsonObject.addProperty("senderId", PreferencesHelper.phoneNumber)
        jsonObject.addProperty("messageId", eventId)
        jsonObject.addProperty("status", status.code)
        jsonObject.addProperty("createdAt", systemSeconedTime())

        var content = Message()
        content.body = jsonObject.toString()
        content.msgtype = MessageType.MESSAGE_DELIVERY.code

        AppLogger.log(TAG,"Insert Message Status")
        // The row is inserted before sending so that its generated id can travel with
        // FailSendMessage if the send fails.
        var messageEntity:MessageEntity = MessageEntity(
           createdBy = PreferencesHelper.phoneNumber,
           roomId =roomId,
           body =  jsonObject.toString() ,
            createdDate = systemSeconedTime(),
            status = MessageStatus.UNSENT,
            type = MessageType.MESSAGE_DELIVERY
        )
        messageEntity.id = messageRepo.insertToDB(messageEntity)
        AppLogger.log(TAG,"Prepare Message Model ")

        var messageModel = withContext(Dispatchers.Default) {
            val message = Message()
            message.body = messageEntity.body
            message.msgtype = MessageType.MESSAGE_DELIVERY.code
            message
        }
        AppLogger.log(TAG, "Send Message Status by Matrix")
        try {

            sendMessageStatus(messageModel, roomId,messageEntity.id)
            // This runs only after the send resumes successfully. On failure, control jumps to the
            // catch, which leaves the UNSENT row in place and the original message's status
            // unchanged.
            updateStatusMessage(eventId, status,retry =0)

            // The local status row is only needed until the receipt has been sent
            launch { messageRepo. removeMessage(messageEntity.id) }
        } catch (e: Exception) {
            // The exception is not rethrown, so callers never see send failures.
            AppLogger.log(TAG, "Exception when sending message status " + e.message)
            Unit
        }

    }

    /**
     * Retries by recursion with a two second pause. A failure at retry 0 leads to calls with 1, 2
     * and 3, so there are up to four attempts. After the fourth fails, it still waits two seconds
     * and then gives up without an error.
     */
    private suspend fun updateStatusMessage(eventId: String,status: MessageStatus,retry :Int =0){

        AppLogger.log(TAG, "updateStatusMessage()")
        try {
            AppLogger.log(TAG , "Update Message status  for event_id=" + eventId)
            messageRepo.updateStatusMessageByEvent(status,eventId)
        } catch (e: Exception) {
                AppLogger.log(TAG, "Fail Update Status Message will try again after 2 second :" + e.message)
                delay(2000)
                if (retry<3){
                    AppLogger.log(TAG, "Try to update messages")
                    updateStatusMessage(eventId,status,retry =  retry+1)
                }

        }
    }

    /**
     * Each call builds a new rooms client from the matrixManager's home server. Each call also
     * uses a random UUID transaction id, so every call is a separate send. On success it resumes
     * with the new event id, or "" when none is returned. Every error callback resumes with
     * FailSendMessage, which carries the error text and the local row id (0L when null).
     */
    private suspend fun sendMessageStatus(messageModel: Message, roomId: String, id:Long?): String{
        return suspendCoroutine{
            AppLogger.log(TAG, "sendMessageStatus() for id $id")
            val roomsRestClient =  RoomsRestClient(AppController.getInstance().matrixManager?.homeServer)
            roomsRestClient.sendMessage(UUID.randomUUID().toString(),roomId, messageModel.toJsonObject(), object :
                ApiCallback<CreatedEvent?> {
                override fun onSuccess(info: CreatedEvent?) {
                    AppLogger.log(TAG, "onSuccess ${info?.eventId }")
                    it.resumeWith(
                        kotlin.Result.success(
                            info?.eventId ?: ""
                        )
                    ) }
                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "onUnexpectedError()")
                    it.resumeWith(kotlin.Result.failure((FailSendMessage(e?.message.orEmpty(),id?:0L)))
                    )
                }

                override fun  onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG, "onMatrixError()")
                    it.resumeWith(kotlin.Result.failure((FailSendMessage(e?.message.orEmpty(),id?:0L))))
                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "onNetworkError()")
                    it.resumeWith(kotlin.Result.failure((FailSendMessage(e?.message.orEmpty(),id?:0L))))
                } })
        }

    }

    /**
     * Stores the time one member delivered or read one message. Any status other than DELIVERED or
     * READ is ignored.
     */
    suspend fun updateMessageStatusByRoomId(
        msgId: String, roomId: String, userId: String,
        messageStatus: MessageStatus, time: Long
    ) {
        if (messageStatus == MessageStatus.DELIVERED) {
            messageStatusDao.updateMessageStatusDelivered(msgId, roomId, userId, time)
        } else if (messageStatus == MessageStatus.READ) {
            messageStatusDao.updateMessageStatusRead(msgId, roomId, userId, time)
        }
    }

    /**
     * Marks every receipt row of the room as READ in one DAO call.
     */
    suspend fun updateMessageStatusByRoomId(roomId: String) {
       messageStatusDao.markAllAs(roomId, MessageStatus.READ)
    }

    /**
     * The DAO returns LiveData directly, so no coroutine is needed here.
     */
    fun getMessage(msgId: String): LiveData<List<MessageStatusView>> {
        return messageStatusDao.getMessageLiveData(msgId)
    }
    /**
     * Runs on a new IO scope and awaits it, so the caller suspends until counting ends. READ is
     * checked before DELIVERED, and only exact equality counts. With 4 members, 3 read rows give
     * READ, and 2 read with 3 delivered give DELIVERED. Anything else, including more than 3 rows,
     * stays SENT. A room of 1 member with no rows gives READ, because 1-1 equals 0.
     */
    suspend fun getMessageStatus(roomId: String,messageId:String):MessageStatus{
        return CoroutineScope(Dispatchers.IO).async {
            val roomMemberCount = MembersRepo(ibraqAPIService).getMembersCount(roomId)
            var messageStatus  = MessageStatus.SENT
            var messageReceived = messageStatusDao.getMessage(msgId = messageId)

            // A null or 0 timestamp counts as not yet received.
            val readCount = messageReceived.filter {it.read != null&&it.read!=0L }.size
            val deliveredCount = messageReceived.filter {it.delivered != null&&it.delivered!=0L }.size

            // Receipts are compared against every member except the sender
            messageStatus =  if ((roomMemberCount-1) == readCount ) MessageStatus.READ else if ((roomMemberCount - 1) ==  deliveredCount ) MessageStatus.DELIVERED  else messageStatus

            return@async  messageStatus
        }.await()

    }
    /**
     * Declared after init, but only methods read it, and they run after construction.
     */
    val  TAG = "MessageStatusRepo: "
}
