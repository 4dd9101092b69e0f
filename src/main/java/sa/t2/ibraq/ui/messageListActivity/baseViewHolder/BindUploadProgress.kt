/*
 * Mirrors a message's upload progress onto the holder's wait indicator and progress bar,
 * collecting the second component of the entry AppController keeps under the message id string
 * until it ends.
 */
package sa.t2.ibraq.ui.messageListActivity.baseViewHolder

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show

internal suspend fun MessageBaseViewHolder.bindUploadProgress() {
    AppLogger.log(TAG, "bindUploadProgress() for messageID:" + (messageChatView?.id?.toString()))
    val observer =  AppController.instance.uploadList[messageChatView?.id?.toString()]?.second
    // With no registered upload the wait indicator is shown, the bar hidden, and the collection
    // below is skipped.
    if (observer == null) {
        AppLogger.log(TAG, "Observer not exist")
        mediaProgressWait?.show()
        mediaProgress?.hide()
    }
    observer?.asFlow()?.buffer()?.collect { progress ->
        AppLogger.log(TAG, "Upload Progress $progress")
        // Zero keeps the wait indicator; a value such as 75 swaps to the bar and sets it to 75.
        if (progress == 0) {
            mediaProgressWait?.show()
            mediaProgress?.hide()
        } else {
            mediaProgressWait?.hide()
            mediaProgress?.show()
            mediaProgress?.progress = progress
        }
    }
}
