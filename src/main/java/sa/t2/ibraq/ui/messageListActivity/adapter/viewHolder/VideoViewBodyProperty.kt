/*
 * Exposes the holder's videoBody as a property, so reads and writes go straight to the holder's
 * field.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import sa.t2.ibraq.ui.views.VideoViewAPILoading

internal class VideoViewBodyProperty(private val holder: MessageViewHolder) {
    var videoBody: VideoViewAPILoading
        set(value) {
            holder.videoBody = value
        }
        get() = holder.videoBody
}
