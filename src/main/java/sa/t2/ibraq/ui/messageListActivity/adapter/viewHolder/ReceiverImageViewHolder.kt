/*
 * Binds a received image message into a chat row. create inflates the row. bind chooses an image
 * source, either a local file that still exists or the remote URL, and passes it to
 * ImageAPILoading. It then fills the time and optional group nickname, sets the long-press
 * callback and applies the base holder's forward and star helpers.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.FileUtils

import java.io.File
import java.io.FileNotFoundException

import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.RealPathUtil
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.ImageAPILoading

class ReceiverImageViewHolder(view: View) : BaseViewHolder(view) {

    companion object {

        /**
         * attachToRoot is false, so the inflated row is returned unattached and the parent adds it
         * later.
         */
        fun create(parent: ViewGroup): ReceiverImageViewHolder {
            return ReceiverImageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_receiver_image, parent, false)
            )
        }

    }


    fun bind(
        isGroup: Boolean,
        item: MessageChatView?,
        listener: (event: ChatListener) -> Unit
    ) {


        // A FileNotFoundException thrown anywhere below ends bind silently. Every later step is
        // skipped, including the long-press listener and the forward and star indicators.
        try {

            // A null item leaves the row untouched, so a recycled holder keeps the previous
            // message's image, time and listener.
            if (item == null) return

            // Prefer the local file when it still exists, otherwise fall back to the remote URL
            val imgUrl = when {
                item.msgLocalUrl.isNotEmpty() -> {

                    when {
                        // Example: msgLocalUrl is set but its file is gone, so a non-empty msgURL
                        // becomes the source; if msgURL is empty too, the result is Uri.EMPTY.
                        !FileUtils.isFileExists(
                            RealPathUtil.getRealPath(
                                view.context,
                                item.msgLocalUrl.toUri()
                            )
                        ) -> {

                            when {
                                item.msgURL.isNotEmpty()->{
                                    Uri.parse(item.msgURL)
                                }
                                else->Uri.EMPTY
                            }

                        }
                        else -> {
                            // The real path is resolved again here with the same call used by the
                            // existence check above.
                            Uri.fromFile(
                                File(
                                    RealPathUtil.getRealPath(
                                        view.context,
                                        item.msgLocalUrl.toUri()
                                    )
                                )
                            )
                        }
                    }

                }
                else -> {
                    when {
                        item.msgURL.isNotEmpty()->{
                            Uri.parse(item.msgURL)
                        }
                        else -> Uri.EMPTY
                    }

                }
            }
            // The chosen Uri is passed as a string, together with the message id, room id, media
            // status and thumbnail URL. RoomType.NONE is fixed for every image row.
            itemView.findViewById<ImageAPILoading>(R.id.image).setImageURI(
                item.id.toString(), item.roomId, item.mediaStatus, imgUrl.toString(), item.msgThumbnailURL, RoomType.NONE
            )

            if (isGroup) {
                bindNickNameInGroup(
                    item = item,
                    txtViewNickName = itemView.findViewById<TextView>(R.id.nickNameInGroup)
                )
            }

            itemView.findViewById<AppCompatTextView>(R.id.txtViewTime).text = item.createdDate.getLastSeenInTime()

            // Returning true consumes the long press, so no ordinary click follows it.
            itemView.setOnLongClickListener {
                listener.invoke(LongClick(messageModel = item))
                true
            }

            checkMessageForward(
                item =item,
                layout = itemView.findViewById<LinearLayout>(R.id.layoutForward)
            )


            checkStaredMessage(
                stared = item.isStared,
                imgViewStared = itemView.findViewById<ImageView>(R.id.imgViewStared)
            )


        } catch ( exception: FileNotFoundException) {
        }


    }

    /**
     * Holds the view given to the constructor; bind reads its context to resolve the local file
     * path.
     */
    var view = view
}
