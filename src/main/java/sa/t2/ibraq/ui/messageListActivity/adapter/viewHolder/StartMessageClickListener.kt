/*
 * Handles taps on the message button of a shared contact: each click sends the listener a
 * StartMessageWithContact action carrying numberExist as it is at click time, so numbers added
 * after construction are included.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View
import ezvcard.VCard
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.StartMessageWithContact
import sa.t2.ibraq.ui.model.MessageChatView

class StartMessageClickListener(
    private val numberExist: ArrayList<String>,
    private val holder: MessageViewHolder,
    private val contact: VCard,
    private val listener: (action: ChatListener) -> Unit,
    private val item: MessageChatView,
) : View.OnClickListener {
    override fun onClick(view: View) {
        listener.invoke(StartMessageWithContact(numberExist))
    }
}
