/*
 * Fills the media section of the chat details screen each time the observed media list changes.
 * The list is reversed, its size is shown as the media count, and it is bound to a horizontal
 * list. Tapping an item opens a video, image, document or audio viewer, chosen by the kind of item
 * tapped. Each change builds a new adapter and layout manager, so nothing carries over between
 * updates.
 */
package sa.t2.ibraq.ui.chatDetails

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.frescoimageviewer.ImageViewer
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openDocument
import sa.t2.ibraq.ui.model.MediaMessageView
import sa.t2.ibraq.ui.video.FullScreenVideoActivity

internal class MediaListObserver(
    private val activity: ChatDetails,
) : Observer<List<@JvmSuppressWildcards MediaMessageView>> {
    override fun onChanged(list: List<MediaMessageView>) {
        // Reversing here also sets the order of the images passed to the image viewer, because
        // they are filtered from this same list.
        val list = list.reversed()
        activity.findViewById<AppCompatTextView>(R.id.mediaCount).text =
            list.size.toString()
        val adapter = MediaAdapter(
            contacList = list,
            onMediaSelect = { listener: MediaChatListener ->
                if (listener is OpenVideo) {
                    activity.openActivity(FullScreenVideoActivity::class.java) {
                        putString(FullScreenVideoActivity.VIDEO_URL, listener.uri)
                    }
                } else if (listener is OpenImage) {
                    val messageId = listener.messageId
                    // The viewer starts at the tapped message's position among the image messages
                    var startPosition = 0
                    // Example: with items [text, image A, image B] and B tapped, images is [A, B]
                    // and startPosition becomes 1; if no image has the tapped id, the viewer opens
                    // at 0.
                    val images = list.filter { it.type == MessageType.IMAGE }
                        .mapIndexed { index, view ->
                            if (view.id == messageId) {
                                startPosition = index
                            }
                            view.getImageUri().toString()
                        }
                    ImageViewer.Builder(activity, images)
                        .setStartPosition(startPosition)
                        .hideStatusBar(false)
                        .allowZooming(true)
                        .allowSwipeToDismiss(true)
                        .show()
                } else if (listener is OpenDocument) {
                    activity.openDocument(listener.uri, listener.type, listener.isSender)
                } else if (listener is OpenAudio) {
                    activity.showAudioPlayer(listener.uri)
                }
            },
        )
        // Items scroll sideways in list order, because the layout is not reversed.
        activity.findViewById<RecyclerView>(R.id.recycleMedia).layoutManager =
            LinearLayoutManager(
            activity.applicationContext,
            RecyclerView.HORIZONTAL,
            false,
        )
        activity.findViewById<RecyclerView>(R.id.recycleMedia).adapter = adapter
    }
}
