/*
 * Lists ContactAndChatModel items as selectable contact rows and reports taps: the adapter
 * inflates ItemSelectContactBinding for each row, binds the model at that position in
 * ContactSelectedViewHolder2, and forwards the tapped model to the onChildClick callback given at
 * construction.
 */
package sa.t2.ibraq.ui.createChat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.databinding.ItemSelectContactBinding
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel

class ContactSelectedAdapter2(
    var contactList: List<ContactAndChatModel>,
    var onChildClick: (ContactAndChatModel) -> Unit,
    ) : RecyclerView.Adapter<ContactSelectedViewHolder2>() {


    /**
     * Swaps in a new list and redraws every row; without the notify call the view would keep
     * showing the old items.
     */
    fun update(contactList: List<ContactAndChatModel>) {
        this.contactList = contactList
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSelectedViewHolder2 {
        val inflater = LayoutInflater.from(parent.context)
        return ContactSelectedViewHolder2(ItemSelectContactBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ContactSelectedViewHolder2, position: Int) {
        val model = contactList[position]
        holder.bind(model) {
            onChildClick.invoke(it)
        }
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

}
