/*
 * Exposes the holder's imageViewBody as a property, so reads and writes go straight to the
 * holder's field.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import sa.t2.ibraq.ui.views.ImageAPILoading

internal class ImageViewBodyProperty(private val holder: MessageViewHolder) {
    var imageViewBody: ImageAPILoading
        set(value) {
            holder.imageViewBody = value
        }
        get() = holder.imageViewBody
}
