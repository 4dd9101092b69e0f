/*
 * Builds a group message's sender label with a Span builder: the sender name as plain text,
 * followed by the sender nickname in the dark text color.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.widget.TextView

import androidx.core.content.ContextCompat

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.Span
import sa.t2.ibraq.ui.model.MessageChatView

internal class GroupNickNameSpan(
    private val holder: MessageViewHolder,
    private val messageChatView: MessageChatView?
) : (Span) -> Unit {
    override fun invoke(builder: Span) {
        builder.unaryPlus(messageChatView?.senderName.toString())
        // The nickname view is looked up only to get a context for resolving the color resource.
        val nickName = holder.itemView.findViewById<TextView>(R.id.nickNameInGroup)
        builder.foregroundColor(
            ContextCompat.getColor(nickName.context, R.color.text_color_dark)
        ) {
            text(messageChatView?.senderNickname.toString())
        }
    }
}
