/*
 * Cancels one message's media upload on click, both through the Matrix repository and in
 * WorkManager, keyed by the message id as a string.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import androidx.work.WorkManager

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.ui.model.MessageChatView

internal class MediaCancelUploadClickListener(
    private val item: MessageChatView,
    private val messageId: Long
) : View.OnClickListener {

  override fun onClick(v: View) {
    // Only cancel when the media is not in a download state.
    if (!arrayOf(
            MediaStatus.DOWNLOADING,
            MediaStatus.DOWNLOADED,
            MediaStatus.DOWNALODING_FAIL
        ).contains(item.mediaStatus)
    ) {
      MatrixRepo().cancelUploading(messageId.toString())
      // This relies on the upload work being tagged with the message id, and every job with that
      // tag is cancelled.
      WorkManager.getInstance(AppController.getInstance()).cancelAllWorkByTag(messageId.toString())
    }
  }
}
