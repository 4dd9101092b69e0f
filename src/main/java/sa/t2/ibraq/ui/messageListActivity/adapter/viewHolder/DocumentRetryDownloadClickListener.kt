/*
 * When clicked, sets a document message's media status back to DOWNLOADING on an IO coroutine.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus

internal class DocumentRetryDownloadClickListener(private val messageId: Long) :
  View.OnClickListener {

  override fun onClick(v: View) {
    CoroutineScope(Dispatchers.IO).launch {
      // A new repository is made for each click, and nothing here waits for the update.
      MessageRepo().updateMediaStatus(messageId, MediaStatus.DOWNLOADING)
    }
  }
  }
