/*
 * Drives a media message's loading, progress and retry views from its MediaStatus. For uploads and
 * downloads in progress, a listener on the progress bar collects the message's progress from
 * MessageRepo on the IO dispatcher while the bar is attached, and applies each value on the main
 * thread. Detaching cancels the collection. The listener is kept in a weak map keyed by the
 * progress bar, so the next monitorStatus call on the same bar stops it first and a reused view
 * does not keep feeding an earlier message's progress.
 */
package sa.t2.ibraq.helper

import android.view.View
import android.widget.ProgressBar
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus

/**
 * Weak keys and weak listener references let views be collected, while the view's own listener
 * list keeps its watcher alive for as long as the view lives.
 */
private val progressWatchers = WeakHashMap<View, WeakReference<View.OnAttachStateChangeListener>>()

/**
 * Calling onViewDetachedFromWindow after removal cancels a running job even while the view is
 * still attached.
 */
private fun stopWatching(view: View) {
    progressWatchers.remove(view)?.get()?.let {
        view.removeOnAttachStateChangeListener(it)
        it.onViewDetachedFromWindow(view)
    }
}

fun Any.monitorStatus(
    messageId: String,
    mediaStatus: MediaStatus,
    retryLayout: View,
    loading: View,
    progress: ProgressBar,
    isDone: () -> Unit
) {
    val messageRepo = MessageRepo()
    stopWatching(progress)
    when (mediaStatus.code) {
        MediaStatus.UPLOADING.code, MediaStatus.DOWNLOADING.code -> {
            val watcher = object : View.OnAttachStateChangeListener {
                private var job: Job? = null
                override fun onViewAttachedToWindow(v: View) {
                    // The null check stops a second collector from starting if attach is reported
                    // more than once.
                    if (job == null) job = CoroutineScope(Dispatchers.IO).launch {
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
                override fun onViewDetachedFromWindow(v: View) {
                    job?.cancel()
                    job = null
                }
            }
            progressWatchers[progress] = WeakReference(watcher)
            progress.addOnAttachStateChangeListener(watcher)
            // Adding the listener does not fire it for a view that is already attached, so the
            // watcher is started by hand here.
            if (progress.isAttachedToWindow) watcher.onViewAttachedToWindow(progress)
        }
        MediaStatus.UPLOADED.code, MediaStatus.DOWNLOADED.code -> {
            loading.hide()
            isDone()
        }
        // On failure the retry layout is shown and isDone is not called.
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
