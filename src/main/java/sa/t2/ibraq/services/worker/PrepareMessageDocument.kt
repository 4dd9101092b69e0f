/*
 * Builds the Matrix file message for a document: it opens the local content URI, reads its size
 * and checks that the body names a file inside the app's documents folder. A coroutine started in
 * the caller's scope then copies the file there and records the local path and JSON file details
 * on the stored message. Meanwhile the main path hands the stream to the worker's upload and sets
 * the converted result as the message URL. Any exception returns null.
 */
package sa.t2.ibraq.services.worker

import android.net.Uri

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.PathUtils

import java.io.File
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import org.matrix.androidsdk.rest.model.message.FileInfo
import org.matrix.androidsdk.rest.model.message.FileMessage

import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.getFileSize
import sa.t2.ibraq.helper.toUri

suspend fun CoroutineScope.prepareMessageDocument(
    worker: SendMessageMatrixWorker,
    item: MessageEntity,
): FileMessage? {
    var handler: InputStream? = null
    return try {
        val documentDetailsHelper = DocumentDetailsHelper()
        val path = item.body
        val ext= item.body?.substringAfterLast('.',"")?:""
        val selectedFileUri = item.localFilePath?.toUri() ?: Uri.EMPTY
        handler =
            worker.applicationContext.contentResolver.openInputStream(selectedFileUri)
        val size = getFileSize(item.localFilePath.toUri(), worker.applicationContext)

        // The folder sits under external storage and is named after the app name string; the
        // message body is appended to it as a relative file name.
        val documentsDir = File(PathUtils.getExternalStoragePath() + "/${worker.applicationContext.getString(R.string.app_name)}_documents")
        val dest = File(documentsDir.path + "/$path")
        // Canonical paths resolve dot segments, so a body like ../x ends up outside the folder and
        // is rejected. The added separator also rejects the folder itself and siblings whose names
        // only share its prefix.
        if (!dest.canonicalPath.startsWith(documentsDir.canonicalPath + File.separator)) {
            throw IllegalArgumentException("Invalid document name")
        }

        // Copies the document locally in the background and stores its details on the message
        async {
            FileIOUtils.writeFileFromIS(dest, worker.applicationContext.contentResolver.openInputStream(item.localFilePath?.toUri()?:Uri.EMPTY))
            val uri = Uri.fromFile(dest)
            // A missing message id falls back to 0 here and again when the body is saved below.
            worker.messegRepo.addLocalPath(item.id?.toInt()?:0,uri.toString())
            val type = documentDetailsHelper.getDocumentTypeFromFileName(path?:"")
            val details =  documentDetailsHelper.getDocumentDetails(uri,type,false)
            val msgInfo = MessageFileInfo()
            msgInfo.documentDetails = details
            msgInfo.body = path
            msgInfo.mimeType = type.code
            // The size is 0 when no details or no file size are found.
            msgInfo.size= details?.fileSize?:0f
            worker.messegRepo.setMessageBody(item.id?.toInt() ?:0,MessageFileInfo.getJson(msgInfo))
        }
        val mimeType = documentDetailsHelper.getDocumentTypeFromFileName(path?:"")
        val uploadData =
            FileMessage().apply {
                info =
                    FileInfo().apply {
                        mimetype = mimeType?.code
                        this.size = size
                    }
                format =MessageType.DOCUMENT.code
                body = item.body
                msgtype= MessageType.DOCUMENT.code
            }
        val progressData =
            MessageProgressEntity(
                item.id?.toString() ?: "",
                item.roomId,
                MessageProgressStatus.UPLOADING,
                0,
            )

        // A null stream from the resolver becomes an exception, so the catch returns null.
        val stream =
            handler
                ?: throw NullPointerException()
        val uploadContentJob =
            worker.uploadContent(
                stream,
                item.body?:"",
                mimeType?: MIMETYPE.OCTEC,
                item.id.toString(),
                progressData,
                item.roomId,
            )
        uploadData.url = uploadContentJob.convertMatrixUrl()
        uploadData
    } catch (e: Exception) {
        // Closes the opened stream on failure and ignores any error from closing it.
        runCatching { handler?.close() }
        return null
    }
}
