/*
 * Shows one MemberViewHolder row per MessageStatusView, with one status type shared by every row.
 */
package sa.t2.ibraq.ui.messageStatus

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sa.t2.ibraq.data.model.MessageStatusView
import sa.t2.ibraq.db.enum_.MessageStatus

class MessageStatusViewAdapter(var contacList: List<MessageStatusView>,var type: MessageStatus,
                         val onContactSelect: (String) -> Unit) : RecyclerView.Adapter<MemberViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        return MemberViewHolder.create(parent)

    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // Each row's selection is forwarded to onContactSelect.
        holder.bind(contacList[position],type){
            onContactSelect(it)
        }
    }

    override fun getItemCount(): Int {
        return contacList.size
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int) = position
}
