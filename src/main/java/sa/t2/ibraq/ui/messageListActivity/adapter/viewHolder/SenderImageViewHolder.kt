/*
 * Renders a sent image chat cell. After the base holder fills time and status, bind picks one
 * image source for a non-null item. It hands that source to the image view together with the
 * message id, room id, media status and thumbnail url. For a null item nothing beyond time and
 * status is bound, so no long-press listener or markers are set.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.FileNotFoundException
import kotlinx.android.synthetic.main.cell_sender_image.view.*
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView

class SenderImageViewHolder(
    view: View
) : BaseViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): SenderImageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_sender_image, parent, false)
            return SenderImageViewHolder(view)
        }
    }

    var view: View = view

    fun bind(item: MessageChatView?, listener: (ChatListener) -> Unit) {
        super.bindTextMessage(item, itemView.txtViewTime, itemView.imgViewStatus)

        // Starts as Uri.EMPTY so the variable holds a value before the item is examined.
        var url = Uri.EMPTY

        item?.let {
            // Prefer the local file if it exists, else the remote url.
            url = if (it.msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(it.msgLocalUrl))) {
                Uri.fromFile(File(it.msgLocalUrl))

            } else if (it.msgURL.isNotEmpty()) {
                Uri.parse(it.msgURL)

            } else {
                Uri.EMPTY
            }
            // RoomType.NONE is passed as a constant here rather than taken from the item.
            itemView.image.setImageURI(it.id.toString(), it.roomId, it.mediaStatus, url.toString(), it.msgThumbnailURL, RoomType.NONE)

            try {
                itemView.setOnLongClickListener {
                    listener(LongClick(item!!))
                    true
                }

                //check if the message is forwarded
                checkMessageForward(item, itemView.layoutForward)

                // Show stared view if we have stared message.
                checkStaredMessage(it.isStared, itemView.imgViewStared)

            } catch (e: FileNotFoundException) {
            }
        }
    }
}
