/*
 * When clicked, sets a media message's status back to DOWNLOADING on an IO coroutine, like the
 * document retry listener.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus

internal class MediaRetryDownloadClickListener(private val messageId: Long) :
  View.OnClickListener {


  override fun onClick(v: View) {
    CoroutineScope(Dispatchers.IO).launch {
      // The scope is made for each click and not kept, so nothing here cancels the update.
      MessageRepo().updateMediaStatus(messageId, MediaStatus.DOWNLOADING)
    }
  }
  }
