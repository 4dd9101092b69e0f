/*
 * Wraps a ChatListener callback as a named function type that passes each event straight through.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener

class ChatListenerForwarder(private val listener: (ChatListener) -> Unit) : (ChatListener) -> Unit {
    override fun invoke(chatListener: ChatListener) {
        listener(chatListener)
    }
}
