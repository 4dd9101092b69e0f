/*
 * Fills one member row of a message status list: a circular avatar thumbnail, a display name and
 * the time that matches the chosen status. The companion's create inflates the cell once, and the
 * adapter then calls bind each time a row is shown, so every view is looked up and set again on
 * each bind.
 */
package sa.t2.ibraq.ui.messageStatus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MessageStatusView
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getTime
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The row's time comes from the read or delivered timestamp, picked by messageType; for any
     * other status the time text is left as it was.
     */
    fun bind(item: MessageStatusView, messageType: MessageStatus, onChatSelect: (String) -> Unit) {
        itemView.findViewById<AppCompatImageView>(R.id.imgProfile)
            .loadCircleImage(item.avatarUrl?.convertToThumnailURL())

        // Without a local name, show the sender's mobile number followed by their nickname
        itemView.findViewById<TextView>(R.id.txtViewNickName).text = if (item.localName.isNullOrEmpty()) {
            span {
                +item.senderName?.getMobileNumber().toString()
                // Only the nickname gets the dark text color, so the mobile number before it keeps
                // the view's default color.
                foregroundColor(ContextCompat.getColor(itemView.findViewById<TextView>(R.id.txtViewNickName).context, R.color.text_color_dark)) {
                    text(item.senderNickname.toString())
                }
            }.build()
        } else {
            item.localName
        }

        if(messageType == MessageStatus.READ){
            // A missing timestamp shows as "-" instead of an empty time.
            itemView.findViewById<TextView>(R.id.txtViewTime).text = item.read?.getTime(true) ?: "-"
        }else if(messageType == MessageStatus.DELIVERED){
            itemView.findViewById<TextView>(R.id.txtViewTime).text = item.delivered?.getTime(true) ?: "-"
        }

    }

    companion object {
        fun create(parent: ViewGroup): MemberViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the cell's layout params resolve.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_member_message_status, parent, false)
            return MemberViewHolder(view)
        }
    }
}
