/*
 * Builds a contact FileMessage from the entity's local file by filling in type, format and body,
 * uploading the file and storing the returned content URL. Unlike the audio preparer, it uploads
 * the original path without copying it. It has no try/catch, so file or upload errors reach the
 * caller, and it never returns null.
 */
package sa.t2.ibraq.services

import java.io.File
import java.io.FileInputStream

import org.matrix.androidsdk.rest.model.message.FileInfo
import org.matrix.androidsdk.rest.model.message.FileMessage

import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.services.worker.MIMETYPE

suspend fun prepareMessageContact(entity: MessageEntity): FileMessage {
    val file = File(entity.localFilePath!!)
    val msgModel = FileMessage()
    var fileInfo = FileInfo()
    // The mimetype uses the enum name, while format and msgtype use MessageType.CONTACT.code.
    fileInfo.mimetype = MIMETYPE.CONTACT.name
    msgModel.info = fileInfo
    msgModel.format = MessageType.CONTACT.code
    msgModel.body = entity.body
    msgModel.msgtype = MessageType.CONTACT.code
    val progress = MessageProgressEntity(
        entity.id?.toString() ?: "",
        entity.roomId,
        MessageProgressStatus.UPLOADING,
        0
    )
    msgModel.url = convertMatrixUrl(
        SendMessageHandler.uploadContent(
            FileInputStream(file), entity.body ?: "",
            MIMETYPE.CONTACT, entity.id.toString(),
            progress, entity.roomId
        )
    )
    AppLogger.log(
        SendMessageHandler.TAG,
        "Finish prepareMessageContact for msgId:${entity.id} with msgModel:${msgModel.toString()} "
    )
    return msgModel
}
