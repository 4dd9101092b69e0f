/*
 * Renders a sent document chat cell: the message body is shown as the document details, a tap
 * reports OpenDocument with the item's documentUrl2, and a long press reports LongClick. Time and
 * delivery status come from the base holder before anything else, and the forward and star markers
 * are set after the listeners.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.FileNotFoundException
import kotlinx.android.synthetic.main.cell_sender_document.view.*
import sa.t2.ibraq.R
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenDocument
import sa.t2.ibraq.ui.model.MessageChatView

class SenderDocumnetViewHolder(
    view: View
) : BaseViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): SenderDocumnetViewHolder {
            // Inflates with attachToRoot false so the RecyclerView attaches the cell itself.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_sender_document, parent, false)
            return SenderDocumnetViewHolder(view)
        }
    }

    var view: View = view
    fun bind(item: MessageChatView?, listener: (ChatListener) -> Unit) {

        super.bindTextMessage(item, itemView.txtViewTime, itemView.imgViewStatus)

        try {
            itemView.txtViewDocumentDetails.text = item?.body

            itemView.setOnClickListener {
                // run executes only on a non-null receiver, so with a null item a tap reports
                // nothing.
                item?.run {
                    listener(OpenDocument(item.documentUrl2))
                }
            }

            itemView.setOnLongClickListener {
                // The whole item is handed to the listener, which decides what a long press does.
                listener(LongClick(item!!))
                true
            }

            //check if the message is forwarded
            checkMessageForward(item, itemView.layoutForward)

            // Show stared view if we have stared message.
            checkStaredMessage(item?.isStared, itemView.imgViewStared)

        } catch (e: FileNotFoundException) {
        }
    }
}
