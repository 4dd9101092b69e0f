/*
 * Resends a document message on an IO coroutine, after loading the stored message by its id.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.RoomType

internal class DocumentResendClickListener(
    private val holder: MessageViewHolder,
    private val messageId: Long) : View.OnClickListener {

  override fun onClick(v: View) {
    CoroutineScope(Dispatchers.IO).launch {
      val repo = MessageRepo()
      val messageEntity = repo.getSingleMessage(messageId)
      // The broadcast flag comes from the holder's room type, and the stored message must exist
      // because a null result is asserted away.
      repo.sendRetryMessage(messageEntity!!, holder.roomType == RoomType.BROADCAST)
    }
  }
}
