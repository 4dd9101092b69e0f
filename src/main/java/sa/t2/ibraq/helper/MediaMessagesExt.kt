package sa.t2.ibraq.helper

import android.view.View
import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus

fun Any.monitorStatus(
    messageId: String,
    mediaStatus: MediaStatus,
    retryLayout: View,
    loading: View,
    progress: ProgressBar,
    isDone: () -> Unit
) {
    val messageRepo = MessageRepo()
    when (mediaStatus.code) {
        MediaStatus.UPLOADING.code, MediaStatus.DOWNLOADING.code -> {
            // Progress is collected on IO, and the views are touched only after switching to Main.
            CoroutineScope(Dispatchers.IO).launch {
                messageRepo.getMessageProgress(messageId).collect { messageProgressEntity ->
                    if (messageProgressEntity != null) {
                        withContext(Dispatchers.Main) {
                            loading.show()
                            progress.progress = messageProgressEntity.progress
                        }
                    }
                }
            }
        }
        // isDone runs only for finished or unknown states, never while in progress or after a
        // failure.
        MediaStatus.UPLOADED.code, MediaStatus.DOWNLOADED.code -> {
            loading.hide()
            isDone()
        }
        MediaStatus.UPLOADING_FAIL.code, MediaStatus.DOWNALODING_FAIL.code -> {
            loading.hide()

            retryLayout.show()
        }
        else -> {
            loading.hide()
            retryLayout.hide()
            isDone()
        }
    }
}
