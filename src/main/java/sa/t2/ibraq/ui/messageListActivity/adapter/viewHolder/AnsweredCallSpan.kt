/*
 * Builds the styled text for an answered call: a localized label, the call's formatted date and
 * two spaces, then the call duration in the dark text color.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.widget.TextView

import androidx.core.content.ContextCompat

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CallMessage
import sa.t2.ibraq.data.model.getCallDuration
import sa.t2.ibraq.helper.Span
import sa.t2.ibraq.helper.getDateTime

internal class AnsweredCallSpan(
    private val holder: MessageViewHolder,
    private val callModel: CallMessage
) : (Span) -> Unit {

  override fun invoke(span: Span) {
    with(span) {
      +(holder.context.getString(R.string.you_were_on_call) + " " + callModel.date.getDateTime() +
          "  ")
      // The color is resolved with the context of the nickname view in this item's layout.
      foregroundColor(
          color = ContextCompat.getColor(
              holder.itemView.findViewById<TextView>(R.id.nickNameInGroup).context,
              R.color.text_color_dark
          )
      ) { text(callModel.getCallDuration()) }
    }
  }
}
