package sa.t2.ibraq.ui.messageListActivity.baseViewHolder

import android.widget.TextView
import androidx.core.content.ContextCompat
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.Span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

internal class PrimaryDataSpanBuilder(
    private val holder: MessageBaseViewHolder
) : (Span) -> Unit {
    override fun invoke(span: Span) {
        // A null sender name falls back to an empty string.
        with(span) {
            +(holder.messageChatView?.senderName?.let { it.getMobileNumber() } ?: "").toString()

            holder.itemView.findViewById<TextView>(R.id.nickNameInGroup).apply {
                // A null nickname also falls back to an empty string.
                foregroundColor(ContextCompat.getColor(context, R.color.text_color_dark)) {
                    text((holder.messageChatView?.senderNickname ?: "").toString())
                }
            }
        }
    }
}
