/*
 * Click handler that passes the given numbers and the holder's message to the holder's adapter
 * listener, and does nothing when that listener is null.
 */
package sa.t2.ibraq.ui.messageListActivity.baseViewHolder

import android.view.View
import ezvcard.VCard
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter

internal class ContactClickListener(
    private val numberExist: ArrayList<String>,
    private val holder: MessageBaseViewHolder,
    private val contact: VCard
) : View.OnClickListener {

    /**
     * The message is read from the holder at click time, not when the listener is built.
     */
    override fun onClick(v: View) {
        holder.messageAdapterListener?.StartMessageWithContact(
            numberExist,
            holder.messageChatView
        )
    }
}
