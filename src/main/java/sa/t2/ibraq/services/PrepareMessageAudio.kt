/*
 * Prepares an audio message for sending by copying the source file into app storage, saving the
 * new path and uploading the copy. It then builds a Matrix AudioMessage that points at the content
 * URL the upload returns. The copy is made first, so the entity's localFilePath, the database row
 * and the upload all refer to the same file under filesDir/audio. After the upload, a JSON
 * MessageFileInfo replaces the stored message body. Any exception along the way is logged and
 * turns into a null result.
 */
package sa.t2.ibraq.services

import com.blankj.utilcode.util.FileUtils

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.CoroutineScope

import org.matrix.androidsdk.rest.model.message.AudioMessage
import org.matrix.androidsdk.rest.model.message.FileInfo
import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FileSizeUnit
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.getSize
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.services.worker.MIMETYPE

suspend fun CoroutineScope.prepareMessageAudio(entity: MessageEntity): AudioMessage? {
    try {
        val oldFileDoc = File(entity.localFilePath!!)
        // Adding '_' and a systemSeconedTime value to the original name keeps repeated sends of
        // the same file from overwriting each other's copy.
        val newFilePathDoc =
            SendMessageHandler.context?.filesDir.toString() + "/audio/" + oldFileDoc.name + '_' + this@prepareMessageAudio.systemSeconedTime()

        val newFileDoc = File(newFilePathDoc)
        FileUtils.copy(oldFileDoc, newFileDoc)

        entity.localFilePath = newFileDoc.absolutePath
        // Saves the copy's path so the stored row matches entity.localFilePath; entities without
        // an id skip this update.
        entity.id?.let { SendMessageHandler.messageRepo.updateMessageMediaLocalUrl(it, newFileDoc.absolutePath, "") }

        val fileInfo = FileInfo()
        fileInfo.size = newFileDoc.getSize(FileSizeUnit.KB)
        fileInfo.mimetype = MIMETYPE.AUDIO.code

        val msgModel = AudioMessage()
        // The body combines creator and time and also serves as the upload name.
        msgModel.body = entity.createdBy + "_" + this.systemSeconedTime()
        msgModel.msgtype = Message.MSGTYPE_AUDIO
        msgModel.info = fileInfo


        // Upload progress starts at UPLOADING with 0; a null id becomes an empty key.
        val progress = MessageProgressEntity(
            entity.id?.toString() ?: "",
            entity.roomId,
            MessageProgressStatus.UPLOADING,
            0
        )
        // Reads from the copy, because localFilePath was reassigned above.
        msgModel.url =
            convertMatrixUrl(
                SendMessageHandler.uploadContent(
                    FileInputStream(File(entity.localFilePath!!)),
                    msgModel.body,
                    MIMETYPE.AUDIO,
                    entity.id.toString(),
                    progress,
                    entity.roomId
                )
            )
        AppLogger.log(
            SendMessageHandler.TAG,
            "Finish prepareMessageAudio for msgId:${entity.id} with msgModel:${msgModel.toString()} "
        )
        //************cacheMessageInfo**************
        val fileInfoMsg = MessageFileInfo()
        fileInfoMsg.body = entity.body
        fileInfoMsg.mimeType = MIMETYPE.AUDIO.code
        // Size is in KB, as computed for fileInfo.
        fileInfoMsg.size = fileInfo.size.toFloat()
        // A null id falls back to row id 0.
        SendMessageHandler.messageRepo.setMessageBody(
            entity.id?.toInt() ?: 0,
            MessageFileInfo.getJson(fileInfoMsg)
        )

        return msgModel
    } catch (ex: Exception) {
        // Failures are swallowed here, so the caller only sees null.
        AppLogger.log(
            SendMessageHandler.TAG,
            "Fail prepareMessageAudio for msgId:${entity.id} "
        )        }
    return null
}
