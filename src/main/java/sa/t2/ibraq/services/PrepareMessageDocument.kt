/*
 * Builds an outgoing document message from a stored message entity, and returns null if any step
 * throws. It opens a stream on the entity's local URI and derives a file name kept inside the
 * app's documents folder. A child coroutine in the caller's scope copies the file there and
 * rewrites the stored body as file-info JSON. Meanwhile the main path uploads the stream and fills
 * the FileMessage with its type, size and upload URL. The return does not wait for the copy.
 */
package sa.t2.ibraq.services

import android.net.Uri
import com.blankj.utilcode.util.FileIOUtils
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.matrix.androidsdk.rest.model.message.FileInfo
import org.matrix.androidsdk.rest.model.message.FileMessage
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.getFileSize
import sa.t2.ibraq.helper.toUri

suspend fun CoroutineScope.prepareMessageDocument(msgEntity: MessageEntity): FileMessage? {
    var fileStream: InputStream? = null
    try {
        // A missing local path falls back to Uri.EMPTY, and any failure to open lands in the
        // catch, which yields null.
        fileStream = SendMessageHandler.context?.contentResolver?.openInputStream(
            msgEntity.localFilePath?.toUri() ?: Uri.EMPTY
        )
        // The size is read from the source URI, so it is known before the background copy exists.
        val fileSize = msgEntity.localFilePath.toUri().getFileSize(SendMessageHandler.context)
        val origFileName = msgEntity.body
        val secondToLastIdx = origFileName?.substringAfterLast('.', "") ?: ""
        val documentsDir = File("${SendMessageHandler.context?.filesDir?.absolutePath}/${"documents/"}")
        // Only the last path segment of the body is kept, so "a/b/report.pdf" becomes
        // "report.pdf", and a null body becomes the name "null".
        val newFile = File(documentsDir, File("$origFileName").name)
        // A name such as ".." resolves to the files folder itself and fails this check, which
        // throws IllegalArgumentException, so the catch returns null.
        require(
            newFile.canonicalPath.startsWith(documentsDir.canonicalPath + File.separator)
        ) { "Document path outside documents folder" }

        // Copies the document into app storage and stores its details in the background
        async {
            // The copy opens its own second stream, because fileStream is passed to the upload
            // below.
            FileIOUtils.writeFileFromIS(
                newFile,
                SendMessageHandler.context?.contentResolver?.openInputStream(
                    msgEntity.localFilePath?.toUri() ?: Uri.EMPTY
                )
            )
            val newFileUri = Uri.fromFile(newFile)
            MessageRepo().addLocalPath(msgEntity.id?.toInt() ?: 0, newFileUri.toString())
            val docDetailHelper = DocumentDetailsHelper()
            val docType = docDetailHelper.getDocumentTypeFromFileName(origFileName ?: "")
            val docDetails = docDetailHelper.getDocumentDetails(
                newFileUri, docType, false
            )
            val messageFile = MessageFileInfo()
            messageFile.documentDetails = docDetails
            messageFile.body = origFileName
            messageFile.mimeType = docType.code
            messageFile.size = docDetails?.fileSize ?: 0.0F
            SendMessageHandler.messageRepo.setMessageBody(
                msgEntity.id?.toInt() ?: 0,
                MessageFileInfo.getJson(messageFile)
            )
        }

        val msgModel = FileMessage().also {
            val fileType = DocumentDetailsHelper().getDocumentTypeFromFileName(origFileName ?: "")
            it.info = FileInfo().also { fileInfo ->
                fileInfo.mimetype = fileType?.code
                fileInfo.size = fileSize
            }
            it.format = MessageType.DOCUMENT.code
            it.body = msgEntity.body
            it.msgtype = MessageType.DOCUMENT.code

            // Upload progress for this message starts as UPLOADING at 0, keyed by the entity id
            // and room.
            it.url = SendMessageHandler.uploadContent(
                fileStream!!,
                msgEntity.body ?: "",
                fileType,
                msgEntity.id.toString(),
                MessageProgressEntity(
                    msgEntity.id?.toString() ?: "",
                    msgEntity.roomId,
                    MessageProgressStatus.UPLOADING,
                    0
                ),
                msgEntity.roomId
            ).convertMatrixUrl()
        }
        AppLogger.log(
            SendMessageHandler.TAG, "Finish prepareMessageDocument for msgId:${msgEntity.id} with msgModel:$msgModel "
        )
        return msgModel
    } catch (e: Exception) {
        // Only the failure path closes the stream here; on success it has been handed to
        // uploadContent.
        runCatching { fileStream?.close() }
        AppLogger.log(SendMessageHandler.TAG, "Fail prepareMessageDocument for msgId:${msgEntity.id} ")
    }
    return null
}
