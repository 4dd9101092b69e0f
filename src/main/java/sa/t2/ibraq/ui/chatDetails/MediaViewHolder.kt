/*
 * Binds one MediaMessageView into a media cell and turns taps on the cell into MediaChatListener
 * events. bind first sets the star badge and works out a default uri. A when on the message type
 * then sets the preview image and the type badge, and may replace uri or set docType. The click
 * listeners are installed last and capture uri, docType and isReceiver as they stand at that
 * point, so each event carries the values worked out for this item. setHighLightSelect only shows
 * or hides the selection overlay, and the adapter drives it.
 */
package sa.t2.ibraq.ui.chatDetails

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import java.io.File
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.loadImageFromUri
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.ui.model.MediaMessageView

class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {

        fun create(
            parent: ViewGroup
        ): MediaViewHolder {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.cell_media_chat, parent, false)
            return MediaViewHolder(
                view
            )
        }
    }

    fun bind(item: MediaMessageView, onMediaSelect: (MediaChatListener) -> (Unit)) {
        var uri = kotlin.run {
            Uri.EMPTY
        }

        // isReceiver is true when the message's creator differs from the stored user id. It is
        // passed to getVideoUrl.
        val isReceiver = item.createdBy != PreferencesHelper.userID
        var docType: MIMETYPE? = null
        if (item.isStared == true)
            itemView.findViewById<ImageView>(R.id.imgStar).show()
        else {

            itemView.findViewById<ImageView>(R.id.imgStar).hide()
        }

        // The default uri is the local file if the path is non-empty and the file exists;
        // otherwise the parsed msgURL; otherwise Uri.EMPTY. IMAGE and AUDIO use this value as it
        // is, while VIDEO and DOCUMENT replace it below.
        uri = if (item.msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(item.msgLocalUrl))) {
            Uri.fromFile(File(item.msgLocalUrl))
        } else {
            if (!item.msgURL.isNullOrEmpty()) {
                Uri.parse(item.msgURL)
            } else Uri.EMPTY
        }
        when (item.type) {
            MessageType.VIDEO -> {

                uri = item.getVideoUrl(isReceiver)
                itemView.findViewById<ImageView>(R.id.imgViewMessageType).show()
                // The preview comes from msgThumbnailURL, not from uri.
                itemView.findViewById<ImageView>(R.id.img).loadImage(item.msgThumbnailURL.convertToThumnailURL())

            }
            MessageType.IMAGE -> {
                itemView.findViewById<ImageView>(R.id.imgViewMessageType).hide()
                itemView.findViewById<ImageView>(R.id.img).loadImageFromUri(uri)
            }
            MessageType.DOCUMENT -> {

                // DOCUMENT takes msgLocalUrl whenever it is non-empty, without the file-existence
                // check used above.
                uri = if (item.msgLocalUrl.isNotEmpty())
                    item.msgLocalUrl.toUri()
                else {
                    item.msgURL.toUri()
                }
                itemView.findViewById<ImageView>(R.id.imgViewMessageType).hide()
                val helper = DocumentDetailsHelper()
                val documentDetails = helper.getDocumentDetailsFromMessageBody(item.body)
                val name = documentDetails?.displayName
                // docType stays null unless the body yields a non-blank display name. In that case
                // both the icon and the type come from that name. Otherwise the generic ic_file
                // icon is shown.
                if (documentDetails != null && !name.isNullOrBlank()) {
                    val resId = helper.getDocumentResIcon(name)
                    itemView.findViewById<ImageView>(R.id.img).setImageResource(resId)
                    docType =
                        helper.getDocumentTypeFromFileName(name)
                } else {
                    itemView.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_file)
                }

            }

            MessageType.AUDIO -> {

                itemView.findViewById<ImageView>(R.id.imgViewMessageType).hide()
                itemView.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_sound_waves)
                // AUDIO reuses the type badge: it is hidden above, given a mic icon here, then
                // shown again.
                itemView.findViewById<ImageView>(R.id.imgViewMessageType)
                    .setImageResource(R.drawable.ic_mic_svg)
                itemView.findViewById<ImageView>(R.id.imgViewMessageType).show()
            }

            else -> {}
        }
        // Returning true consumes the long press, so the click listener does not also fire on
        // release.
        itemView.setOnLongClickListener {

            onMediaSelect(LongClick(item))

            true
        }


        itemView.setOnClickListener {
            when (item?.type) {
                // VIDEO calls getVideoUrl again on click instead of using the captured uri.
                MessageType.VIDEO -> {
                    onMediaSelect(
                        sa.t2.ibraq.ui.chatDetails.OpenVideo(
                            item.getVideoUrl(isReceiver).toString()
                        )
                    )

                }
                MessageType.IMAGE -> {
                    onMediaSelect(
                        OpenImage(
                            uri.toString(), item.id ?: 0
                        )
                    )
                }
                MessageType.DOCUMENT -> {

                    onMediaSelect(
                        sa.t2.ibraq.ui.chatDetails.OpenDocument(
                            uri.toString(),
                            item.createdBy == PreferencesHelper.userID,docType
                        )
                    )

                }
                MessageType.AUDIO -> {
                    onMediaSelect(
                        sa.t2.ibraq.ui.chatDetails.OpenAudio(
                            uri
                        )
                    )

                }
                else -> {}
            }
        }
    }

    /**
     * The adapter calls this with true when it selects a cell on long click, and with false when
     * it deselects a cell or clears the selection.
     */
    fun setHighLightSelect(isSelect: Boolean) {
        if (isSelect) itemView.findViewById<ImageView>(R.id.layoutSelect).show() else itemView.findViewById<ImageView>(R.id.layoutSelect).hide()
    }

}
