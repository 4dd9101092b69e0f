/*
 * Looks up the message being replied to and shows it in the holder's reply layout.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sa.t2.ibraq.R
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * Loads reply message from db and binds to view
 * @param messageChatView: [MessageChatView]
 */
internal suspend fun MessageViewHolder.loadReplyMessage(messageChatView: MessageChatView?) {
    // If the DAO finds no reply message, a text placeholder is built from the message_deleted
    // string. The reply layout then always has something to render.
    val replyMsg =
        IbraqDatabase.getInstance().messageDAO().getReplyMessage(messageChatView?.reply_msg_id ?: "") ?: MessageChatView().apply {
            type = MessageType.TEXT
            body = context.getString(R.string.message_deleted)
        }
    // The lookup runs in the caller's coroutine context, and only the view update moves to the
    // main thread.
    withContext(Dispatchers.Main) { replyLayout.setMessage(replyMsg) }
}
