/*
 * Sends locally stored chat messages to Matrix from a WorkManager background job and turns the
 * outcome into success or retry. Each prepareMessage* builder runs on its own IO scope and returns
 * a Deferred that maps a MessageEntity to a Matrix message model. The media builders upload the
 * local file through uploadContent, which suspends until the upload callback resumes it, and then
 * write a JSON file-info body back to the local message row. The audio, video, image and contact
 * builders catch every exception and yield null, so a caller must treat null as a failed
 * preparation. sendMessageByMatrix uses the same continuation bridge to wait for the network send.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.gson.JsonObject

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.matrix.androidsdk.crypto.MXEncryptedAttachments
import org.matrix.androidsdk.crypto.model.crypto.EncryptedFileInfo
import org.matrix.androidsdk.rest.model.message.AudioMessage
import org.matrix.androidsdk.rest.model.message.FileInfo
import org.matrix.androidsdk.rest.model.message.FileMessage
import org.matrix.androidsdk.rest.model.message.ImageInfo
import org.matrix.androidsdk.rest.model.message.ImageMessage
import org.matrix.androidsdk.rest.model.message.Message
import org.matrix.androidsdk.rest.model.message.VideoInfo
import org.matrix.androidsdk.rest.model.message.VideoMessage

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.FileSizeUnit
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getSize
import sa.t2.ibraq.helper.systemSeconedTime

/**
 * A coroutine worker, so doWork is a suspend function that WorkManager calls off the main thread;
 * every builder and bridge below opens its own CoroutineScope on Dispatchers.IO rather than
 * inheriting the worker's scope.
 */
class SendMessageMatrixWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    /**
     * Keys for the worker's input Data; doWork reads IS_BROADCAST and defaults to false when the
     * key is absent.
     */
    companion object {
        val MESSAGE_OBJECT = "messageObject"
        val TIME_STAMP = "timeStamp"
        val IS_BROADCAST = "isBroadCast"
    }

    /**
     * The message repo, room repo and room DAO are created once per worker instance and shared by
     * every builder and by doWork.
     */
    internal val messegRepo = MessageRepo()
    internal val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    internal val roomDAO = IbraqDatabase.instance.roomDAO()

    /**
     * A normal return from sendMessage gives Result.success(), and any exception gives
     * Result.retry(), so WorkManager schedules the work again.
     */
    override suspend fun doWork(): Result {
        val isBroadcast = inputData.getBoolean(IS_BROADCAST, false)
        return try {
            // The exception thrown inside async is rethrown by await, which is how a failure in
            // sendMessage reaches the catch clauses below.
            val job = CoroutineScope(Dispatchers.IO).async {
                sendMessage(isBroadcast)
            }
            job.await()
            Result.success()
        } catch (failSendMessage: FailSendMessage) {
            // markMessageUnsent is launched without waiting, so Result.retry() is returned while
            // the local row may still be being updated.
            CoroutineScope(Dispatchers.IO).launch {
                markMessageUnsent(failSendMessage!!)
            }
            Result.retry()
        } catch (e: Exception) {
            Result.retry()
        }

    }


    /**
     * Audio path: the file is sized in KB and uploaded under the name "<createdBy>_<seconds>", the
     * returned URL is converted with convertMatrixUrl, and the file info is then persisted as the
     * message body.
     */
    internal fun prepareMessageAudio(messageEntity: MessageEntity): Deferred<AudioMessage?> {
        return CoroutineScope(Dispatchers.IO).async {
            try {
                val audioMessage = AudioMessage()
                val audioFileLocalPath: String? = messageEntity.localFilePath
                val name = "${messageEntity.createdBy}_${systemSeconedTime()}"
                audioMessage.body = name
                audioMessage.msgtype = "m.audio"

                // A null localFilePath throws here, and the outer catch turns it into a null
                // result.
                val audioFile = File(audioFileLocalPath!!)
                val audioSize: Long = audioFile.getSize(FileSizeUnit.KB)
                val info = FileInfo()
                info.size = audioSize
                info.mimetype = MIMETYPE.AUDIO.code
                audioMessage.info = info
                // Upload progress starts at UPLOADING with 0; a null message id becomes an empty
                // string key.
                val messageProgressEntity = MessageProgressEntity(
                    messageEntity.id?.toString() ?: "",
                    messageEntity.roomId,
                    MessageProgressStatus.UPLOADING,
                    0
                )
                val audioUrl = uploadContent(
                    FileInputStream(audioFile), name, MIMETYPE.AUDIO, "${messageEntity.id}",
                    messageProgressEntity, messageEntity.roomId
                )
                audioMessage.url = audioUrl.convertMatrixUrl()

                val messageFileInfo = MessageFileInfo()
                messageFileInfo.body = messageEntity.body
                messageFileInfo.mimeType = MIMETYPE.AUDIO.code
                messageFileInfo.size = audioSize.toFloat()

                // A null id maps to row 0, and the stored body is replaced by the JSON of
                // messageFileInfo, which keeps the original body text inside it.
                messegRepo.setMessageBody(
                    messageEntity.id?.toInt() ?: 0,
                    MessageFileInfo.getJson(messageFileInfo)
                )
                return@async audioMessage
            } catch (e: Exception) {
                return@async null
            }
        }
    }


    /**
     * The call has two arguments, so it resolves to the two-argument prepareMessageDocument that
     * takes the worker, not to this one-argument member.
     */
    internal fun prepareMessageDocument(messageEntity: MessageEntity): Deferred<FileMessage?> {
        return CoroutineScope(Dispatchers.IO).async {
            prepareMessageDocument(this@SendMessageMatrixWorker, messageEntity)
        }

    }


    /**
     * Video path: reads duration and dimensions from the file, uploads it, and stores size,
     * duration, dimensions and thumbnail fields as the message body.
     */
    internal fun prepareMessageVideo(messageEntity: MessageEntity): Deferred<VideoMessage?> {

        return CoroutineScope(Dispatchers.IO).async {
            try {

                // The retriever is released in finally, so it is freed even when a metadata key is
                // missing and the conversion throws; that exception then reaches the outer catch
                // and gives null.
                val metaRetriever = MediaMetadataRetriever()
                val duration: Long
                val width: Int
                val height: Int
                try {
                    metaRetriever.setDataSource(messageEntity.localFilePath)

                    // video duration
                    duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()

                    width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                    height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                    val extraMetadata = metaRetriever.extractMetadata(34)?.toLong() ?: 0L
                } finally {
                    metaRetriever.release()
                }

                val path = messageEntity.localFilePath!!
                val videoFile = File(path)

                //send message to chat
                val videoMessage = VideoMessage()
                val videoName = "${messageEntity.createdBy}_${systemSeconedTime()}"
                val videoFileInfo = EncryptedFileInfo()

                videoMessage.body = videoName
                videoMessage.msgtype = "m.video"

                val videoInfo = VideoInfo()
                videoInfo.duration = duration
                videoInfo.mimetype = MIMETYPE.VIDEO.code
                // Size is in KB, matching the audio and image paths.
                videoInfo.size = videoFile.getSize(FileSizeUnit.KB)
                videoInfo.w = width
                videoInfo.h = height

                videoMessage.info = videoInfo

                val messageProgressEntity = MessageProgressEntity(
                    messageEntity.id?.toString() ?: "",
                    messageEntity.roomId,
                    MessageProgressStatus.UPLOADING,
                    0
                )

                val videoInputStream = FileInputStream(videoFile)
                // Upload and URL conversion happen in one chained expression; the same converted
                // URL is put on both the message and the encrypted file info.
                val url = uploadContent(
                    videoInputStream,
                    videoName,
                    MIMETYPE.VIDEO,
                    "${messageEntity.id}",
                    messageProgressEntity,
                    messageEntity.roomId
                ).convertMatrixUrl()
                videoMessage.url = url
                videoFileInfo.url = url


                val messageFileInfo = MessageFileInfo()
                messageFileInfo.body = messageEntity.body
                messageFileInfo.mimeType = MIMETYPE.VIDEO.code
                messageFileInfo.size = videoInfo.size.toFloat()
                messageFileInfo.duration = videoInfo.duration
                messageFileInfo.width = videoInfo.w.toFloat()
                messageFileInfo.height = videoInfo.h.toFloat()
                messageFileInfo.thumbnailInfo = videoInfo.thumbnail_info
                // The elvis keeps thumbnailUrl non-null when videoInfo has no thumbnail URL.
                messageFileInfo.thumbnailUrl = videoInfo.thumbnail_url ?: ""

                messegRepo.setMessageBody(
                    messageEntity.id?.toInt() ?: 0,
                    MessageFileInfo.getJson(messageFileInfo)
                )

                return@async videoMessage
            } catch (e: Exception) {
                return@async null
            }


        }
    }

    /**
     * Image path: compresses the source into a per-message cache file, reads its dimensions,
     * uploads the compressed copy, and derives a thumbnail URL from the uploaded URL.
     */
    internal fun prepareMessageImage(messageEntity: MessageEntity): Deferred<ImageMessage?> {

        return CoroutineScope(Dispatchers.IO).async {
            try {
                // The cache file name includes the message id and systemSeconedTime(), so each
                // message gets its own path.
                val compressedImageFile = File(
                    applicationContext.filesDir.toString() +
                            "/sent_images/img_cache_" + "${messageEntity.id}_${systemSeconedTime()}_sent"
                )

                val sourceFile = File(messageEntity.localFilePath!!)
                // Compressor's returned file is not kept; the steps below read compressedImageFile
                // directly, so the compression config must write its output to that path.
                Compressor.compress(
                    applicationContext,
                    sourceFile,
                    compressionPatch = imageCompressionConfig(compressedImageFile)
                )
                // read the image to get it's size
                val options = BitmapFactory.decodeFile(compressedImageFile.path)
                val imageInfo = ImageInfo()
                // decodeFile returns null when the file cannot be decoded, and reading height then
                // throws into the catch, giving a null result.
                imageInfo.h = options.height
                imageInfo.w = options.width

                imageInfo.size = compressedImageFile.getSize(FileSizeUnit.KB)
                imageInfo.mimetype = MIMETYPE.IMAGE.code

                // The upload name differs from the cache file name, for example
                // "42_1700000000.png" for creator 42.
                val imageName = "${messageEntity.createdBy}_${systemSeconedTime()}.png"
                val imageMessage = ImageMessage()
                imageMessage.format = "m.image"
                imageMessage.msgtype = "m.image"
                imageMessage.formatted_body = "m.image"
                val encryptResult = MXEncryptedAttachments.EncryptionResult()
                val encFileInfo = EncryptedFileInfo()
                encFileInfo.mimetype = "m.image"

                val messageProgressEntity = MessageProgressEntity(
                    messageEntity.id?.toString() ?: "",
                    messageEntity.roomId,
                    MessageProgressStatus.UPLOADING,
                    0
                )

                val url: String = uploadContent(
                    FileInputStream(compressedImageFile), imageName, MIMETYPE.IMAGE,
                    "${messageEntity.id}",
                    messageProgressEntity, messageEntity.roomId
                )

                // The thumbnail URL is derived from the converted Matrix URL, so it must be
                // computed after the upload returns.
                val matrixUrl = url.convertMatrixUrl()
                val thumbnailUrl = matrixUrl.convertToThumnailURL()
                imageInfo.thumbnailUrl = thumbnailUrl
                imageMessage.url = matrixUrl
                encFileInfo.url = matrixUrl
                imageMessage.body = imageName
                imageInfo.thumbnail_file = encFileInfo


                // A second stream on the compressed file is opened for the encryption result,
                // separate from the one passed to uploadContent.
                encryptResult.mEncryptedStream = FileInputStream(compressedImageFile)
                encryptResult.mEncryptedFileInfo = encFileInfo

                imageMessage.info = imageInfo

                imageMessage.setThumbnailUrl(encryptResult, "${messageEntity.id}")


                //set msg body to db
                val messageFileInfo = MessageFileInfo()
                messageFileInfo.body = messageEntity.body
                messageFileInfo.mimeType = MIMETYPE.IMAGE.code
                messageFileInfo.size = imageInfo.size.toFloat()
                messegRepo.setMessageBody(
                    messageEntity.id?.toInt() ?: 0,
                    MessageFileInfo.getJson(messageFileInfo)
                )

                return@async imageMessage
            } catch (e: Exception) {
                return@async null
            }

        }
    }

    /**
     * The fully qualified name is needed because an unqualified call inside this lambda would
     * resolve to this member rather than to the package-level function.
     */
    internal fun prepareMessageText(messageEntity: MessageEntity): Deferred<Message> {
        return CoroutineScope(Dispatchers.IO).async {
            sa.t2.ibraq.services.worker.prepareMessageText(messageEntity)
        }

    }

    /**
     * Qualified for the same reason as prepareMessageText: it reaches the package-level function
     * instead of this member.
     */
    internal fun prepareMessageReplay(messageEntity: MessageEntity): Deferred<Message> {
        return CoroutineScope(Dispatchers.IO).async {


            sa.t2.ibraq.services.worker.prepareMessageReplay(messageEntity)
        }
    }

    /**
     * The forward source comes from inputData under ForwardMessageWorker's keys, not from
     * messageEntity. The result is null when the target chat is flagged as missing or when the
     * stored message cannot be found.
     */
    internal fun prepareMessageForward(messageEntity: MessageEntity): Deferred<Message?> {
        return CoroutineScope(Dispatchers.IO).async {
            val isChatExist = inputData.getBoolean(ForwardMessageWorker.IS_CHAT_EXIST, false)
            val messageId = inputData.getLong(ForwardMessageWorker.MESSAGE_ID, 0L)
            val chatId = inputData.getString(ForwardMessageWorker.CHAT_ID) ?: ""
            if (!isChatExist) return@async null
            val localMessage = messegRepo.getSingleMessage(messageId) ?: return@async null

            // The forwarded payload nests the original body and type; for body "hi" the message
            // body becomes {"body":"hi","msgtype":"<type code>"}.
            val bodyMessage = JsonObject()
            bodyMessage.addProperty("body", localMessage.body)
            bodyMessage.addProperty("msgtype", localMessage.type?.code)
            val message = Message()
            message.body = bodyMessage.toString()
            message.msgtype = MessageType.MESSAGE_FORWARD.code
            // The original row is reused as a copy for the target room: it is marked as forwarded,
            // gets the current user and time, and its id is cleared before insertToDB.
            localMessage.isForward = true
            localMessage.createdBy = PreferencesHelper.userID
            localMessage.createdDate = systemSeconedTime()
            localMessage.roomId = chatId
            localMessage.id = null
            val insertMessageId = messegRepo.insertToDB(localMessage)
            // The room's last message points at the newly inserted row, using the copy's creation
            // time and room.
            roomDAO.updateLastMessage(insertMessageId, localMessage.createdDate, localMessage.roomId)
            return@async message


        }
    }

    /**
     * Contact path: uploads the file under the message body as its name (or "" if that is null)
     * and, unlike the audio, video and image paths, does not rewrite the stored body.
     */
    internal fun prepareMessageContact(messageEntity: MessageEntity): Deferred<FileMessage?> {
        return CoroutineScope(Dispatchers.IO).async {
            try {
                val localFilePath: String? = messageEntity.localFilePath
                val documentFile = File(localFilePath!!)

                val fileMessage = FileMessage()
                val fileInfo = FileInfo()
                fileInfo.mimetype = MIMETYPE.CONTACT.name
                fileMessage.info = fileInfo
                fileMessage.format = MessageType.CONTACT.code

                fileMessage.body = messageEntity.body
                fileMessage.msgtype = MessageType.CONTACT.code

                val messageProgressEntity = MessageProgressEntity(
                    messageEntity.id?.toString() ?: "",
                    messageEntity.roomId,
                    MessageProgressStatus.UPLOADING,
                    0
                )
                val documentUrl = uploadContent(
                    FileInputStream(documentFile),
                    messageEntity.body ?: "",
                    MIMETYPE.CONTACT,
                    "${messageEntity.id}",
                    messageProgressEntity,
                    messageEntity.roomId
                )
                fileMessage.url = documentUrl.convertMatrixUrl()

                return@async fileMessage
            } catch (e: Exception) {

                return@async null
            }

        }
    }

    /**
     * Qualified so the call reaches the package-level builder, not this member.
     */
    internal fun prepareMessageLocation(messageEntity: MessageEntity): Deferred<Message> {
        return CoroutineScope(Dispatchers.IO).async {
            sa.t2.ibraq.services.worker.prepareMessageLocation(messageEntity)
        }
    }

    /**
     * Suspends the caller until startUpload resumes the continuation it is handed; if it never
     * resumes, the caller stays suspended, and a second resume throws IllegalStateException.
     */
    internal suspend fun uploadContent(
        inputStream: InputStream, fileName: String, mimeType: MIMETYPE, uploadId: String,
        messageProgressEntity: MessageProgressEntity, roomId: String
    ): String {
        return suspendCoroutine { continiuation ->
            CoroutineScope(Dispatchers.IO).launch {
                startUpload(
                    continiuation,
                    this@SendMessageMatrixWorker,
                    inputStream,
                    fileName,
                    mimeType,
                    uploadId,
                    messageProgressEntity
                )

            }
        }
    }

    internal suspend fun sendMessageByMatrix(
        messageModel: Message,
        roomId: String,
        localMessageId: Long?
    ): String {
        return suspendCoroutine { continiuation ->
            CoroutineScope(Dispatchers.IO).launch {
                // runCatching turns a thrown exception into a failed Result, so resumeWith
                // rethrows it in the suspended caller; the argument order (roomId, messageModel,
                // localMessageId) selects the three-argument overload rather than this member.
                continiuation.resumeWith(runCatching { sendMessageByMatrix(roomId, messageModel, localMessageId) })

            }
        }
    }

}
