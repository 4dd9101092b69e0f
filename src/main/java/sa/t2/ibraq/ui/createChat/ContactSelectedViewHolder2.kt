/*
 * Binds a ContactAndChatModel to a view-bound contact row, showing its image and name and
 * reporting taps on the whole row.
 */
package sa.t2.ibraq.ui.createChat

import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.databinding.ItemSelectContactBinding
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel

class ContactSelectedViewHolder2(var itemSelectContactBinding: ItemSelectContactBinding) :
    RecyclerView.ViewHolder(itemSelectContactBinding.root) {


    fun bind(item: ContactAndChatModel, onChildClick: (ContactAndChatModel) -> Unit) {

        itemSelectContactBinding.imgProfile.apply {
            loadCircleImage(item.img)
        }
        itemSelectContactBinding.txtViewNickName.apply {
            text = item.name
        }
        // The listener is replaced on each bind, so a tap reports the item last bound to this
        // holder.
        itemSelectContactBinding.root.setOnClickListener {
            onChildClick.invoke(item)
        }

    }
}
