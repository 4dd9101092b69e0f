/*
 * Displays user entities as selected-contact cells: each position's entity is passed to
 * ContactSelectedViewHolder, which inflates the cell and fills in the avatar and name.
 */
package sa.t2.ibraq.ui.createChat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.db.model.UserEntity

class ContactSelectedAdapter(var contacList: List<UserEntity>):
    RecyclerView.Adapter<ContactSelectedViewHolder>() {

    val selectedContact = ArrayList<UserEntity>()

    /**
     * Each position is its own view type, so a holder is reused only at the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSelectedViewHolder {
        return ContactSelectedViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ContactSelectedViewHolder, position: Int) {
        val api = contacList[position]

        holder.bind(api)

    }

    override fun getItemCount(): Int {
        return contacList.size
    }
}
