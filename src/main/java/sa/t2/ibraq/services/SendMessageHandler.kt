package sa.t2.ibraq.services

import android.content.Context
import java.io.InputStream
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.message.AudioMessage
import org.matrix.androidsdk.rest.model.message.FileMessage
import org.matrix.androidsdk.rest.model.message.ImageMessage
import org.matrix.androidsdk.rest.model.message.Message
import org.matrix.androidsdk.rest.model.message.VideoMessage
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.dao.UnSentDAO
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.newTransactionId
import sa.t2.ibraq.helper.toJsonObject
import sa.t2.ibraq.services.worker.MIMETYPE

/**
 * Singleton that drains the queue of unsent messages on a background scope, and also handles media
 * uploads and the final send to the Matrix room.
 */
object SendMessageHandler {

    internal var isSending: Boolean = false
    /**
     * Read from the open database at each use, so IbraqDatabase.getInstance() must work by then.
     */
    internal val messageUnSendtDAO: UnSentDAO
        get() = IbraqDatabase.getInstance().unSentDAO()
    internal var TAG = "SendMessageHandler: "
    /**
     * Jobs launched here are not tied to any screen's lifecycle, and nothing in this object
     * cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    internal var context: Context? = null

    fun start(context: Context) {
        // Kept so later work can reach a Context after start() returns.
        this.context = context
        AppLogger.log(TAG, "start()")
        scope.launch {
            startCollecting()
        }
    }

    private fun startSend() {
        AppLogger.log(TAG, "startSend()")

        scope.launch {
            sendNext()
        }
    }

    // Map to store Message IDs and their corresponding UnSentEntity
    internal val listOfMessages = hashMapOf<Long, UnSentEntity>()
    // Map to store IDs of messages not sent and their corresponding UnSentEntity
    private val listOfMessagesNotSent = hashMapOf<Long, UnSentEntity>()

    // Lock for listOfMessages to handle concurrency
    private val syncListMessage = Any()

    // Repository for message data, on the open database
    internal val messageRepo get() = MessageRepo()


    internal var defaultTries = 4
    internal suspend fun handleFail(key: Long, unSentEntity: UnSentEntity) {
        AppLogger.log(TAG, "handleFail() for msgId:${unSentEntity.message_id}")
        coroutineScope {
            handleFailSend(unSentEntity, key)
        }
    }


    // Function to retry sending a message
    suspend fun retrySendMessage(messageId: Long) {
        AppLogger.log(TAG, "Retrying to send message with ID: $messageId")
        // The fail record is cleared, the status goes back to UNSENT so that execute() will accept
        // the message again, and a message that failed for good is queued again.
        messageUnSendtDAO.resetFail(messageId)
        messageRepo.updateMessageStatus(messageId, MessageStatus.UNSENT)
        messageUnSendtDAO.insert(UnSentEntity(messageId))
    }

    // Restart sending if there are pending messages
    internal fun reSync() {
        AppLogger.log(TAG, "reSync()")
        // isSending mirrors whether listOfMessages still holds entries. A new send pass is
        // launched only when it does.
        if (isThereNewMessage()) {
            isSending = true
            startSend()
        } else {
            isSending = false
        }
    }

    // Function to check if there are new messages
    private fun isThereNewMessage(): Boolean {
        // Reads under the same lock that guards listOfMessages, so the check never sees a map
        // mid-update.
        synchronized(syncListMessage) {
            return listOfMessages.isNotEmpty()
        }
    }

    // Function to execute a message
    internal suspend fun execute(
        msgKey: Long,
        unSentEntity: UnSentEntity
    ): Boolean {

        AppLogger.log(TAG, "Execute Message for id:${unSentEntity.message_id}")

        val messageEntity = withContext(Dispatchers.Default) {
            messageRepo.getSingleMessage(unSentEntity.message_id!!)!!
        }

        // Only UNSENT or FAIL_SEND messages go out. Any other status returns false with nothing
        // sent and finishSend() not called.
        if (!(messageEntity.status in arrayOf(
                MessageStatus.UNSENT,
                MessageStatus.FAIL_SEND
            ))
        ) {
            return false
        }

        // Passed by reference: prepareMessageModel() clears it on failure and
        // updateEventIdAndRemove() sets it once the message is stored as sent.
        val sendFlag  = Ref.BooleanRef()
        withContext(Dispatchers.IO) {
            updateSendingStatus(unSentEntity)
        }
        val message = withContext(Dispatchers.Default) {
            prepareMessageModel(unSentEntity, messageEntity,sendFlag)
        }

        // A message that cannot be built is reported as not sent, and the server is never called.
        if (message == null) {
            sendFlag.element = false
            return sendFlag.element
        }

        val event = this.sendMessageByMatrix(
            messageModel = message,
            roomId = messageEntity.roomId,
            id = messageEntity.id
        )

        withContext(Dispatchers.Default) {
            // An empty event id (none came back) also counts as sent.
            if (event == ""){
                sendFlag.element = true
            }
            updateEventIdAndRemove(
                messageEntity = messageEntity,
                newMessageEvent = event,
                msgKey = msgKey,
                unSentEntity = unSentEntity,
                isSuccess = sendFlag

            )
        }

        AppLogger.log(TAG, "Get New Event Success ${event} for msgId:${messageEntity.id} ")

        return sendFlag.element
    }

    internal suspend fun prepareMessage(
        entity: MessageEntity
    ): Message? = withContext(Dispatchers.Default) {
        sa.t2.ibraq.services.prepareMessage(entity)
    }

    /**
     * Each prepare wrapper runs its builder in coroutineScope, so any child work the builder
     * starts finishes before the message is returned.
     */
    internal suspend fun prepareMessageText(entity: MessageEntity): Message {
        AppLogger.log(TAG, "prepareMessageText() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageText(entity)
        }
    }

    internal suspend fun prepareMessageReplay(entity: MessageEntity): Message {
        AppLogger.log(TAG, "prepareMessageReplay() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageReplay(entity)
        }
    }

    internal suspend fun prepareMessageContact(entity: MessageEntity): FileMessage {
        AppLogger.log(TAG, "prepareMessageContact() for msgId:${entity.id}")
        return coroutineScope {
            sa.t2.ibraq.services.prepareMessageContact(entity)
        }
    }

    internal suspend fun prepareMessageLocation(entity: MessageEntity): Message {
        AppLogger.log(TAG, "prepareMessageLocation() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageLocation(entity)
        }
    }

    internal suspend fun prepareMessageDelivery(entity: MessageEntity): Message {
        AppLogger.log(TAG, "prepareMessageDelivery() for msgId:${entity.id}")
        return coroutineScope {
            sa.t2.ibraq.services.prepareMessageDelivery(entity)
        }
    }

    internal suspend fun prepareMessageAudio(entity: MessageEntity): AudioMessage? {
        AppLogger.log(TAG, "prepareMessageAudio() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageAudio(entity)
        }
    }

    internal suspend fun prepareMessageDocument(entity: MessageEntity): FileMessage? {
        AppLogger.log(TAG, "prepareMessageDocument() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageDocument(entity)
        }
    }

    internal suspend fun prepareMessageVideo(entity: MessageEntity): VideoMessage? {
        AppLogger.log(TAG, "prepareMessageVideo() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageVideo(entity)
        }
    }

    internal suspend fun prepareMessageImage(entity: MessageEntity): ImageMessage? {
        AppLogger.log(TAG, "prepareMessageImage() for msgId:${entity.id}")
        return coroutineScope {
            this.prepareMessageImage(entity)
        }
    }

    /**
     * Suspends until the upload listener resumes the continuation. If matrixManager or its session
     * is null, no upload starts and the continuation is resumed with an exception.
     */
    suspend fun uploadContent(
        inputStream: InputStream,
        fileName: String,
        mimeType: MIMETYPE,
        uploadId: String?,
        messageProgressEntity: MessageProgressEntity,
        roomId: String
    ): String = suspendCoroutine { continuation ->
        AppLogger.log(TAG, "uploadContent() for msgId:${messageProgressEntity.messageId}")
        // Conflated, so subscribers see only the latest progress value, not every update.
        val progressChannel = ConflatedBroadcastChannel<Int>()

        if (AppController.getInstance().matrixManager?.session == null) {
            continuation.resumeWithException(IllegalStateException("No session for upload"))
            return@suspendCoroutine
        }

        // The upload is registered under the message id before it starts, so progress can be
        // looked up while it runs. A null uploadId throws here, before anything is uploaded.
        AppController.getInstance().uploadList[messageProgressEntity.messageId] =
            Pair(uploadId!!, progressChannel)

        AppController.getInstance().matrixManager?.session?.let { session ->
            session.mediaCache.uploadContent(
                inputStream,
                fileName,
                mimeType.code,
                uploadId,
                (UploadContentListener(
                    uploadChannel = progressChannel,
                    continuation = continuation,
                    messageProgressEntity = messageProgressEntity,
                    uploadId = uploadId,
                    inputStream = inputStream,
                    fileName = fileName,
                    mimeType = mimeType
                ))
            )
        }
    }

    /**
     * Upload video thumbnail to the Matrix server and track progress.
     *
     * @param inputStream InputStream of the thumbnail image.
     * @param fileName Name of the thumbnail image file.
     * @param mimeType MIME type of the thumbnail image.
     * @param uploadId ID of the upload operation.
     * @param messageProgressEntity Progress entity containing information about the message upload progress.
     * @return URL of the uploaded thumbnail on the Matrix server.
     */
    suspend fun uploadThumbnailVideo(
        inputStream: InputStream,
        fileName: String,
        mimeType: MIMETYPE,
        uploadId: String,
        messageProgressEntity: MessageProgressEntity
    ): String = suspendCoroutine { continuation ->
        AppLogger.log(TAG, "uploadThumbnailVideo() for msgId:${messageProgressEntity.messageId}")
        // Unlike uploadContent(), no progress channel is registered for the thumbnail. Only the
        // continuation carries the result back.
        if (AppController.getInstance().matrixManager?.session == null) {
            continuation.resumeWithException(IllegalStateException("No session for upload"))
            return@suspendCoroutine
        }
        AppController.getInstance().matrixManager?.session?.let { session ->
            session.mediaCache.uploadContent(
                inputStream,
                fileName,
                mimeType.code,
                uploadId,
                (
                        UploadThumbnailVideoListener(
                            continuation = continuation,
                            messageProgressEntity = messageProgressEntity,
                            inputStream = inputStream,
                            fileName = fileName,
                            mimeType = mimeType,
                            uploadId = uploadId
                        )
                        )
            )
        }
    }


    /**
     * Send a message by Matrix.
     *
     * @param messageModel The Message model to be sent.
     * @param roomId The ID of the Matrix room.
     * @param id The message ID associated with the message.
     * @return The event ID of the sent message.
     */
    private suspend fun sendMessageByMatrix(
        messageModel: Message,
        roomId: String,
        id: Long?
    ): String = suspendCoroutine { continuation ->
        AppLogger.log(TAG, "Send Message by Matrix for msgId= $id with body ${messageModel.body}")

        // Convert the Message model to JsonObject for sending.
        val jsonObject = messageModel.toJsonObject()

        // Logged before accountId is added. The second log line shows the payload actually sent.
        AppLogger.log(TAG, "Event before parse :$jsonObject")

        // Add the signed account ID to the JsonObject.
        jsonObject.addProperty("accountId", PreferencesHelper.getAccountIdSigned())

        AppLogger.log(TAG, "Event after send :$jsonObject")

        // Create a RoomsRestClient for the MatrixManager's home server.
        val roomsApiClient = RoomsRestClient(AppController.getInstance().matrixManager?.homeServer)

        // Send the message using the RoomsRestClient.
        roomsApiClient.sendMessage(
            newTransactionId(), // Transaction ID: the current time plus a random suffix.
            roomId,
            jsonObject,
            (
                    SendMessageCallback(
                        cont = continuation,
                        id = id,
                        messageModel = messageModel,
                        roomId = roomId
                    )
                    )
        )
    }

}
