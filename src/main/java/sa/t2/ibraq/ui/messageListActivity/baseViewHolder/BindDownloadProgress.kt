/*
 * Mirrors a message's download progress onto the holder's wait indicator and progress bar,
 * collecting values from the source AppController keeps under the message id string until that
 * source ends.
 */
package sa.t2.ibraq.ui.messageListActivity.baseViewHolder

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show

internal suspend fun MessageBaseViewHolder.bindDownloadProgress() {
    AppLogger.log(
        TAG,
        "bindDownloadProgress() for messageID:" + (messageChatView?.id?.toString())
    )
    // Without an entry for this id nothing is collected, and neither widget changes.
    AppController.instance.downLoadList[messageChatView?.id?.toString()]?.asFlow()?.buffer()
        ?.collect { progress ->
            AppLogger.log(this@bindDownloadProgress.TAG, "Download Progress $progress")
            // Zero shows only the wait indicator; a value such as 40 hides it and shows the bar at
            // 40.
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
