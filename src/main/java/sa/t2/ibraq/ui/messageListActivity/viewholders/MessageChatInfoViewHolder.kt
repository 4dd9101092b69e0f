/*
 * Renders one call or conference info row in the message list. On each bindTo, it fills a single
 * text line with a sender label, the message body and a formatted call time, then loads the
 * sender's avatar into a circular image. The sender label is the localized "you" string when the
 * current user created the message, otherwise the local contact name, otherwise the mobile number
 * followed by the nickname in a dark colour.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.getCallTime
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.model.MessageChatView

class MessageChatInfoViewHolder(parent: ViewGroup) : RecyclerView
.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_call_conference_msg, parent, false)) {
    val TAG: String = "ChatInfoViewHolder: "

    fun bindTo(message: MessageChatView) {
        // RecyclerView will not recycle this holder, so its views are not handed to another
        // position after this bind.
        this.setIsRecyclable(false)
        try {
            val nameText = if (message.createdBy == PreferencesHelper.userID) {
                AppController.instance.getString(R.string.you)
            } else {
                if (message.localName.isNullOrEmpty()) {
                    // No local contact name: show the sender's mobile number followed by the nickname
                    span {
                        +(message.senderName?.getMobileNumber()?.toString() ?: "")
                        // The same text view is looked up here only to get a Context for resolving
                        // the colour resource.
                        itemView.findViewById<TextView>(R.id.txtViewCallHistory).let {
                            it.context.apply {
                                foregroundColor(ContextCompat.getColor(this, R.color.text_color_dark)) {
                                    text(message.senderNickname?.toString() ?: "")
                                }
                            }
                        }
                    }.build().toString()
                } else {
                    message.localName ?: ""
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.txtViewCallHistory).apply {
                // With nameText "You" and body "X", the text becomes "You X " followed by the
                // result of getCallTime.
                text = "$nameText ${message.body} ${message.createdDate.getCallTime()}"
            }
            itemView.findViewById<ImageView>(R.id.imgProfile).also {
                it.loadCircleImage(message.senderAvatartUrl)
            }

        } catch (exception: Exception) {
            // A failure anywhere in binding is only logged, so the views may stay partly filled; a
            // null exception message is logged as the text null.
            AppLogger.log(TAG, exception.message.toString())
        }
    }
}
