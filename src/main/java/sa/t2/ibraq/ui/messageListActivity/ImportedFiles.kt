package sa.t2.ibraq.ui.messageListActivity

import android.content.Intent
import android.net.Uri

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.checkToUpload
import sa.t2.ibraq.helper.getFileFromContentProvider

suspend fun CoroutineScope.handleImportedFiles(
    activity: MessageListActivity,
    intent: Intent?
) {

    // Resolves a file only from intent.data. A missing URI or file gives null.
    val getFileDeferred = async {
        val uri = intent?.data ?: return@async null
        return@async uri.getFileFromContentProvider()
    }

    val file = getFileDeferred.await()

    // A missing or too large single file is rejected on the main thread; picked files come in
    // clipData and are checked one by one below
    if (intent?.data != null && (file == null || !file.length().checkToUpload())) {
        launch(Dispatchers.Main) { activity.showExceedFileSize() }
        return
    }

    if (intent?.data != null) {

        // The copy made above is sent: a provider's uri may have no file path
        val path = file?.path
        activity.viewModel.sendMessage(
            MessageType.AUDIO,
            path.toString()
        )

        activity.playSound()

    } else if ((intent?.clipData?.itemCount ?: 0) > 0) {

        val clipData = intent?.clipData!!

        val count = clipData.itemCount

        (0 until count).forEach {

            // Each item gets its own IO coroutine outside the caller's scope, so the sends are not
            // awaited, ordered or cancelled with it.
            CoroutineScope(Dispatchers.IO).launch {

                delay(100)
                // Each item is copied and size-checked as a single file is.
                val copy = (clipData.getItemAt(it).uri ?: Uri.EMPTY).getFileFromContentProvider()
                if (copy == null || !copy.length().checkToUpload()) {
                    launch(Dispatchers.Main) { activity.showExceedFileSize() }
                    return@launch
                }
                val path = copy.path
                activity.viewModel.sendMessage(
                    MessageType.AUDIO,
                    path.toString()
                )

                activity.playSound()
            }
        }
    }
}
