/*
 * Sends picked documents as DOCUMENT messages, each only after its file length passes
 * checkToUpload. A single URI in the intent data is resolved to a file and checked; otherwise
 * every clipData item is checked and sent in turn on the IO dispatcher. A failed check shows the
 * exceed-size message on the main dispatcher, and each send plays a sound.
 */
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

class OnActivityResultHandler(val activity: MessageListActivity, val data: Intent?) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Yields null when the intent or its single URI is absent, so control falls through to the
        // clipData branch below.
        val fileDeferred = scope.async {
            val uri = data?.data ?: return@async null
            uri.getFileFromContentProvider()
        }

        val file = fileDeferred.await()
        val fileSize = file?.length()

        // For a single URI, a missing file, an unknown size and a failed size check all show the
        // same exceed-size message.
        if (data?.data != null && (file == null ||
            fileSize == null || !fileSize.checkToUpload())
        ) {
            scope.launch(Dispatchers.Main) {
                activity.showExceedFileSize()
            }
        } else if (data?.data != null) {
            activity.viewModel.sendMessage(MessageType.DOCUMENT, (data.data ?: Uri.EMPTY).toString())
            activity.playSound()
        } else {
            // With no intent or no clipData the count is 0 and nothing is sent.
            val count = data?.clipData?.itemCount ?: 0
            if (count > 0) {
                scope.launch(Dispatchers.IO) {
                    for (index in 0 until data?.clipData!!.itemCount) {
                        // Items are handled one by one with a 100 ms pause before each; a failed
                        // item is skipped and the rest still go.
                        delay(100)
                        // Each picked file is size-checked as a single one is
                        if (data?.clipData?.getItemAt(index)?.uri?.getFileFromContentProvider()?.length()?.checkToUpload() != true) {
                            launch(Dispatchers.Main) { activity.showExceedFileSize() }
                            continue
                        }
                        activity.viewModel.sendMessage(
                            MessageType.DOCUMENT,
                            (data?.clipData?.getItemAt(index)?.uri ?: Uri.EMPTY).toString()
                        )
                        activity.playSound()
                    }
                }
            }
        }
    }

}
