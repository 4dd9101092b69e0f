/*
 * Turns a locally stored unsent video message into a Matrix VideoMessage. It reads the duration,
 * the dimensions and one frame from the video file, caches that frame as an image and uploads it
 * as the thumbnail, then uploads the video itself. Both uploads report to the same progress
 * entity. The content URL and metadata are then written back into the local message body as JSON
 * before the message model is returned. Any exception along the way gives null.
 */
package sa.t2.ibraq.services

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import java.io.File

import kotlinx.coroutines.CoroutineScope

import org.matrix.androidsdk.crypto.model.crypto.EncryptedFileInfo
import org.matrix.androidsdk.rest.model.message.Message
import org.matrix.androidsdk.rest.model.message.ThumbnailInfo
import org.matrix.androidsdk.rest.model.message.VideoInfo
import org.matrix.androidsdk.rest.model.message.VideoMessage

import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FileSizeUnit
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.getSize
import sa.t2.ibraq.helper.saveImageSentIntoCache
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.services.worker.MIMETYPE

suspend  fun CoroutineScope.prepareMessageVideo(unSentEntity: MessageEntity) : VideoMessage? {
    try {
        val media = MediaMetadataRetriever()
        val duration: Long
        val videoWidth: Int
        val videoHeight: Int
        val exifLength: Long
        val bitmap: Bitmap?
        try {
            // The extracted values are platform Strings, so a missing duration, width or height
            // makes the conversion throw, and the outer catch turns that into a null result.
            media.setDataSource(unSentEntity.localFilePath)
            duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            videoWidth =  media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            videoHeight =  media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            exifLength =  media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_EXIF_LENGTH)?.toLong() ?: 0
            bitmap = media.frameAtTime
        } finally {
            // Releasing in finally frees the retriever even when a metadata read throws.
            media.release()
        }
        val videoFile =File(unSentEntity.localFilePath)

        val msgModel = VideoMessage()
        val videoInfo = VideoInfo()
        // The creator plus the time from systemSeconedTime names the video and is the base of the
        // thumbnail name.
        val mediaName = "${unSentEntity.createdBy}_${systemSeconedTime()}".toString()
        val encryptedFileInfo = EncryptedFileInfo()
        msgModel.body = mediaName
        msgModel.msgtype = Message.MSGTYPE_VIDEO
        videoInfo.duration = duration
        videoInfo.mimetype = MIMETYPE.VIDEO.code
        // The size is stored in kilobytes, and the local copy later keeps this same value.
        videoInfo.size = videoFile.getSize(FileSizeUnit.KB)
        videoInfo.w = videoWidth
        videoInfo.h = videoHeight

        val thumbnailInfo = ThumbnailInfo()

        // The thumbnail dimensions are fixed and do not depend on the video's own width and
        // height.
        thumbnailInfo.h = 640
        thumbnailInfo.w = 235
        thumbnailInfo.mimetype = MIMETYPE.VIDEO.code




        val progressEntity: MessageProgressEntity
        // The non-null assertion on the context throws when the handler has no context, which ends
        // in the outer catch.
        val thumbnail = saveImageSentIntoCache(SendMessageHandler.context!!, bitmap, "${mediaName}_thumbnail").run {
            // The progress entity is created once here and reused for the video upload, with a
            // null message id becoming an empty string.
            progressEntity = MessageProgressEntity(unSentEntity.id?.toString() ?: "", unSentEntity.roomId, MessageProgressStatus.UPLOADING, 0)
            // A failed thumbnail upload is tolerated; the message then goes out without a thumbnail URL.
            try {
                SendMessageHandler.uploadThumbnailVideo(this.inputStream(), "${mediaName}_thumbnail", MIMETYPE.IMAGE, unSentEntity.id.toString(), progressEntity)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // Unlike the thumbnail, a failed video upload is not caught here, so the whole preparation
        // returns null.
        val data = SendMessageHandler.uploadContent(videoFile.inputStream(), mediaName, MIMETYPE.VIDEO,unSentEntity.id.toString(),progressEntity,unSentEntity.roomId)
        videoInfo.thumbnail_info = thumbnailInfo
        videoInfo.thumbnail_url = thumbnail
        msgModel.info = videoInfo
        msgModel.url =  convertMatrixUrl(data)
        encryptedFileInfo.url = msgModel.url
        AppLogger.log(SendMessageHandler.TAG,"Finish prepareMessageVideo for msgId:${unSentEntity.id} with msgModel:${msgModel} ")
        val videoInfoLocal =
                MessageFileInfo().apply {
                    body = unSentEntity.body
                    mimeType = MIMETYPE.VIDEO.code
                    size = videoInfo.size.toFloat()
                    this.duration = videoInfo.duration
                    width = videoInfo.w.toFloat()
                    height = videoInfo.h.toFloat()
                    this.thumbnailInfo = videoInfo.thumbnail_info
                    this.thumbnailUrl = videoInfo.thumbnail_url
                }
        // A null message id falls back to 0, so the JSON body is then written for id 0.
        SendMessageHandler.messageRepo.setMessageBody(unSentEntity.id?.toInt() ?: 0, MessageFileInfo.getJson(videoInfoLocal))
        return msgModel
    } catch (ex: Exception) {
        // Every failure path ends here, and callers see only a null message.
        AppLogger.log(SendMessageHandler.TAG,"Fail prepareMessageVideo for msgId:${unSentEntity.id} ")
        ex.printStackTrace()
        return  null
    }
}
