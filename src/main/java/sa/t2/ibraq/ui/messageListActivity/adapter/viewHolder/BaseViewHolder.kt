/*
 * Shared binding helpers for chat message rows in a RecyclerView. Each method takes a nullable
 * MessageChatView or flag plus the target views, and sets text, an icon or visibility. The holder
 * keeps no state between calls, so callers can invoke the helpers in any order.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ui.model.MessageChatView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    fun bindTextMessage(item: MessageChatView?, timeView: TextView, stausView: ImageView) {

        // A null item sets the text to null, which clears any time left over from a recycled row.
        timeView.text = item?.let { it.createdDate.getLastSeenInTime() }
        // Set the status icon based on the message status
        when (item?.status) {
            MessageStatus.SENT -> {
                stausView.setImageResource(R.drawable.ic_sent)
            }

            MessageStatus.DELIVERED -> {
                stausView.setImageResource(R.drawable.ic_delivered)
            }

            MessageStatus.READ -> {
                stausView.setImageResource(R.drawable.ic_read)
            } // Handle null or any other status

            else -> stausView.setImageResource(R.drawable.ic_sent)
        }

    }

    fun checkStaredMessage(stared: Boolean?, imgViewStared: ImageView) {
        // A null flag counts as not starred, so the icon is hidden.
        if (stared == true) {
            imgViewStared.show()
        } else {
            imgViewStared.hide()
        }
    }

    fun checkMessageForward(item: MessageChatView?, layout: LinearLayout) {
        // A null item or a null isForward value hides the forward layout.
        if (item?.isForward == true) {
            layout.show()
        } else {
            layout.hide()
        }

    }

    fun bindNickNameInGroup(item: MessageChatView?, txtViewNickName: TextView) {
        // The view is made visible on both branches.
        txtViewNickName.show()
        // Without a local name, it shows senderName, then senderNickname tinted text_color_dark.
        if (item?.localName.isNullOrEmpty()) {
            txtViewNickName.text = span {
                +item?.senderName.toString()
                foregroundColor(
                    ContextCompat.getColor(
                        txtViewNickName.context,
                        R.color.text_color_dark
                    )
                ) {
                    text(item?.senderNickname.toString())
                }
            }.build()
        } else
            txtViewNickName.text = item?.localName
    }

}
