/*
 * Binds a received document message into a chat row. It shows the body text and time, an optional
 * group nickname and the forward and star indicators. A tap sends OpenDocument with the item's
 * documentUrl2, and a long press sends LongClick.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenDocument
import sa.t2.ibraq.ui.model.MessageChatView

class RecevierDocumentViewHolder(view: View) : BaseViewHolder(view) {

    companion object {

        fun create(parent: ViewGroup): RecevierDocumentViewHolder {
            return RecevierDocumentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_receiver_document, parent, false)
            )
        }

    }


    fun bind(
        isGroup: Boolean,
        item: MessageChatView?,
        listener: (event: ChatListener) -> Unit
    ) {

        // With a null item, the null-safe calls set both texts to null, which clears the previous
        // row's text.
        itemView.findViewById<TextView>(R.id.txtViewDocumentDetails).text = item?.body

        itemView.findViewById<AppCompatTextView>(R.id.txtViewTime).text = item?.createdDate?.getLastSeenInTime()

        if (isGroup) {
            bindNickNameInGroup(
                item = item,
                txtViewNickName = itemView.findViewById<TextView>(R.id.nickNameInGroup)
            )
        }

        itemView.setOnLongClickListener {
            // Assumes a non-null item. With null, the !! throws NullPointerException when the row
            // is long-pressed, not while bind runs.
            listener.invoke(LongClick(messageModel = item!!))
            true
        }


        // Both listeners are replaced on every bind, so a recycled row reports its current item. A
        // null item makes a tap do nothing.
        itemView.setOnClickListener {
            item?.let {
                listener.invoke(
                    OpenDocument(
                        uri = it.documentUrl2
                    )
                )
            }

        }


        checkMessageForward(
            item =item,
            layout = itemView.findViewById<LinearLayout>(R.id.layoutForward)
        )


        checkStaredMessage(
            stared = item?.isStared,
            imgViewStared = itemView.findViewById<ImageView>(R.id.imgViewStared)
        )
    }


    var view = view

}
