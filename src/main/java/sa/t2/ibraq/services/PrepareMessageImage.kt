/*
 * Turns a stored image message into an ImageMessage ready to send. It reads the local file and
 * records the image's pixel size and file size. It uploads the bytes through SendMessageHandler
 * while tracking progress, then puts the returned URL into the message, its info and its thumbnail
 * file record. It also saves a JSON file summary as the message body in the repository. Any
 * failure, including a cancelled upload, is logged and gives a null result.
 */
package sa.t2.ibraq.services

import android.graphics.BitmapFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import org.matrix.androidsdk.crypto.MXEncryptedAttachments
import org.matrix.androidsdk.crypto.model.crypto.EncryptedFileInfo
import org.matrix.androidsdk.rest.model.message.ImageInfo
import org.matrix.androidsdk.rest.model.message.ImageMessage
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FileSizeUnit
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getSize
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.services.worker.UploadCancel

suspend fun CoroutineScope.prepareMessageImage(entity: MessageEntity): ImageMessage? {
    try {
        val imageFile = File(entity.localFilePath)
        imageFile.getSize(FileSizeUnit.KB)
        var imageSize = imageFile.getSize(FileSizeUnit.KB)


        AppLogger.log(SendMessageHandler.TAG, "Image Size After Compress " + imageSize)

        // decodeFile gives null for a file it can't decode, so the bitmap.height read below
        // throws, and the general catch turns that into null.
        val bitmap = BitmapFactory.decodeFile(imageFile.path)

        // Upload name built from the sender and a time value; for example, createdBy u1 and time
        // 42 give u1_42.png.
        val fileName = "${entity.createdBy}_${systemSeconedTime()}.png"

        val model = ImageMessage()

        var encryptionResult = MXEncryptedAttachments.EncryptionResult()
        var encrytedInfoThumb = EncryptedFileInfo()


        var thumbUrl = ""
        var thumbInfo = ImageInfo()
        thumbInfo.h = bitmap.height
        thumbInfo.w = bitmap.width
        thumbInfo.size = imageFile.getSize(FileSizeUnit.KB)
        thumbInfo.mimetype = MIMETYPE.IMAGE.code


        model.format = Message.MSGTYPE_IMAGE
        model.msgtype = Message.MSGTYPE_IMAGE
        model.formatted_body = Message.MSGTYPE_IMAGE
        encrytedInfoThumb.mimetype = Message.MSGTYPE_IMAGE


        // Progress starts at 0 in UPLOADING for this message and room; a null id becomes an empty
        // string here.
        val messageProgress = MessageProgressEntity(
            entity.id?.toString() ?: "",
            entity.roomId,
            MessageProgressStatus.UPLOADING,
            0
        )



        // The URL this returns is reused for the message, its info and the thumbnail record.
        thumbUrl = SendMessageHandler.uploadContent(
            inputStream = imageFile.inputStream(),
            fileName,
            mimeType = MIMETYPE.IMAGE,
            uploadId = entity.id.toString(),
            messageProgress,entity.roomId
        )

        // If no URL came back, the !! calls throw, which ends in the general catch and a null
        // result.
        thumbUrl = (thumbUrl!!.convertMatrixUrl())

        thumbInfo.thumbnailUrl= thumbUrl!!.convertToThumnailURL()

        model.url= thumbUrl!!
        encrytedInfoThumb.url = thumbUrl!!
        model.body=(entity.body)

        thumbInfo.thumbnail_file = encrytedInfoThumb
        // A new stream on the same file, separate from the one handed to the upload.
        encryptionResult.mEncryptedStream = imageFile.inputStream()

        encryptionResult.mEncryptedFileInfo = encrytedInfoThumb

        model.info = thumbInfo

        model.setThumbnailUrl(encryptionResult, entity.id.toString())

        val messageFileInfo = MessageFileInfo()
        messageFileInfo.body = entity.body
        messageFileInfo.mimeType = MIMETYPE.IMAGE.code
        messageFileInfo.size = imageSize.toFloat()

        // Stores the file summary as JSON under the message id, using 0 when the id is null.
        SendMessageHandler.messageRepo.setMessageBody(
            entity.id?.toInt() ?: 0, MessageFileInfo.getJson(
                messageFileInfo
            )
        )


        AppLogger.log(SendMessageHandler.TAG, "Finish prepareMessageImage for msgId:${entity.id} with msgModel:${model.toString()} ")
        return model

    } catch (e: UploadCancel) {

        // Cancellation is matched before the general Exception so it logs its own message; both
        // paths return null.
        AppLogger.log(SendMessageHandler.TAG, "Cancel Upload for msgId:${entity.id} ")

        return null


    } catch (e: Exception) {
        AppLogger.log(
            SendMessageHandler.TAG,
            "Fail prepareMessageImage for msgId:${entity.id}  with exception:${e.message}"
        )
        return null
    }
}
