/*
 * Loads the message by the click's id and resends it, flagged as broadcast when the holder's room
 * type is BROADCAST.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.RoomType

class RetryMessageWork(
    private val click: RetryClickListener
) {
    suspend fun run() {
        val msgRp = MessageRepo()
        val message = msgRp.getSingleMessage(click.messageId)

        // The message must exist; the !! throws if the lookup returns null.
        msgRp.sendRetryMessage(message!!, click.holder.roomType == RoomType.BROADCAST)
    }
}
