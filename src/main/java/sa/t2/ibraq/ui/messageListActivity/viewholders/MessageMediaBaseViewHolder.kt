/*
 * Base class for message list holders that show media and follow its transfer. Each bind cancels
 * that holder's earlier job of the same kind. It then starts an IO coroutine that collects
 * progress values, which AppController keeps per message id as a string, and passes them to
 * abstract update hooks that subclasses implement. Values are dropped once the holder has been
 * rebound to another message. The retry methods call a subclass hook first, then either queue the
 * upload again through the repos or ask the adapter listener to download. A download is cancelled
 * through the system DownloadManager, using an id that DownloadProgress looks up.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View

import androidx.core.content.ContextCompat

import com.t2.ibraqdownloadmanager.DownloadProgress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.UnSentRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter

abstract class MessageMediaBaseViewHolder(
    itemView: View,
    messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?
) : MessageBaseViewHolderNew(itemView, messageAdapterListener){

    private val TAG = "MessageMediaBaseViewHolder:"
    /**
     * Fetched once per holder from the item view's context and used by cancelDownload.
     */
    val downloadManager = itemView.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * The running collectors are kept so that the next bind can cancel them, leaving at most one
     * download and one upload collector per holder.
     */
    private var downloadJob: Job? = null
    private var uploadJob: Job? = null

    /**
     * Returns true only when both read and write external storage permissions are granted.
     */
    fun checkStoragePermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun bindDownloadProgress(counterFail: Int = 1) {
        downloadJob?.cancel()
        // The message id is captured now, so later values can be compared against whatever message
        // the holder shows by then.
        val msgId = originalMsg?.id
        downloadJob = CoroutineScope(Dispatchers.IO).launch {


            AppLogger.log(TAG,"bindDownloadProgress() for messageID:${this@MessageMediaBaseViewHolder.originalMsg?.id?.toString()}")

            // If no progress entry exists for this id, the safe calls skip collecting and the job
            // ends without any update.
            AppController.getInstance().downLoadList
                .get(this@MessageMediaBaseViewHolder.originalMsg?.id?.toString())?.asFlow()?.buffer()?.collect {
                    AppLogger.log(TAG,"Download Progress $it")
                // A holder bound to another message since then no longer takes this progress.
                if (originalMsg?.id == msgId) updateMediaDownloadProgress(it)
            }
        }
    }

    /**
     * Nothing happens when DownloadProgress has no id for this message.
     */
    fun cancelDownload() {
        var  requestId = getDownloadId()
        if(requestId != null){
            downloadManager.remove(requestId)
        }
    }

    fun bindUploadProgress(counterFail: Int = 1) {
        uploadJob?.cancel()
        val msgId = originalMsg?.id
        uploadJob = CoroutineScope(Dispatchers.IO).launch {


            AppLogger.log(TAG,"bindUploadProgress() for messageID:${this@MessageMediaBaseViewHolder.originalMsg?.id?.toString()}")

            val progressChannel = AppController.getInstance().uploadList
                .get(this@MessageMediaBaseViewHolder.originalMsg?.id?.toString())?.second
            // With no registered upload source, the view is reset to 0 and collecting is skipped.
            if(progressChannel == null){
                AppLogger.log(TAG,"Observer not exist")
                updateMediaUploadProgress(0)
            }
            progressChannel?.asFlow()?.buffer()?.collect {
                    AppLogger.log(TAG,"Upload Progress $it")
                if (originalMsg?.id == msgId) updateMediaUploadProgress(it)
            }
        }
    }

    fun retryUpload() {
        // The message is captured before launching, so a rebind while the coroutine runs does not
        // change which message is retried.
        val msg = originalMsg
        retryUploadCalled()
        CoroutineScope(Dispatchers.IO).launch {
            // The coroutine stops quietly if there is no message or it has no id.
            val model = msg?:return@launch
            val msgID = model.id?:return@launch
            MessageRepo().updateMediaStatus(msgID.toLong(), MediaStatus.UPLOADING)
            MessageRepo().updateMessageStatus(msgID.toLong(), MessageStatus.UNSENT)
            // Queue the message again so it gets sent
            UnSentRepo().addNewMessage(UnSentEntity(msgID.toLong()))
        }
    }

    /**
     * The subclass hook runs first, and no download is requested when there is no listener.
     */
    fun retryDownload() {
        retryDownloadCalled()
        messageAdapterListener?.requestToDownload(originalMsg)
    }

    abstract fun retryDownloadCalled()
    abstract fun retryUploadCalled()
    abstract fun updateMediaDownloadProgress(progress: Int)
    abstract fun updateMediaUploadProgress(progress: Int)

    /**
     * The lookup key is the message id as a string.
     */
    fun getDownloadId() : Long? {
        return DownloadProgress.getDownloadId(originalMsg?.id.toString())
    }
}
