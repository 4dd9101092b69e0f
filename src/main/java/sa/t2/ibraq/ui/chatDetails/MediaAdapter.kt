/*
 * Shows media messages as cells and passes each cell's events to onMediaSelect, while allowing at
 * most one long-click selection at a time. onBindViewHolder wraps each holder's callback. Plain
 * events go straight through. Long clicks are handled only when isClickEnable is true. A long
 * click toggles the cell's highlight and its id in longClickList, and stores the highlighted
 * holder in currentHolder so that clearSelect can remove the highlight later.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.ui.model.MediaMessageView

class MediaAdapter(
    var contacList: List<MediaMessageView>,
    var isClickEnable: Boolean = false,
    val onMediaSelect: (MediaChatListener) -> Unit
) : RecyclerView.Adapter<MediaViewHolder>() {
    lateinit var currentHolder: MediaViewHolder
    var longClickList = ArrayList<Int>()
    /**
     * Returning the position as the view type means RecyclerView never reuses a holder at a
     * different position.
     */
    override fun getItemViewType(position: Int) = position
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder =
        MediaViewHolder.create(parent)

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind(contacList[position]) {
            if (it is LongClick) {
                if (isClickEnable) {
                    // Ids are stored with null mapped to 0. If one item is already held, a long
                    // click on another item goes to the else branch: that item is unhighlighted
                    // and nothing is reported. A long click on the held item removes it and
                    // reports it.
                    var contains =
                        longClickList.contains(it.message.id)
                    // only a single item can be selected at a time
                    if (!contains && longClickList.size + 1 <= 1) {
                        currentHolder = holder
                        holder.setHighLightSelect(true)
                        longClickList.add(it.message.id ?: 0)
                        onMediaSelect(it)
                    } else {
                        holder.setHighLightSelect(false)
                        longClickList.remove(it.message.id ?: 0)
                        if (contains)
                            onMediaSelect(it)
                    }
                }
            }
            else{
                onMediaSelect(it)
            }
        }

    }

    fun clearSelect() {
        // This guard is needed because currentHolder is lateinit and is set only on the first
        // selection.
        if (::currentHolder.isInitialized) {
            longClickList.clear()
            currentHolder.setHighLightSelect(false)
        }
    }

    override fun getItemCount(): Int = contacList.size

}
