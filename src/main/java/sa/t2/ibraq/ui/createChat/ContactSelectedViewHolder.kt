/*
 * Holds one selected-contact cell inflated from cell_contact_selected: create builds the holder,
 * and bind fills in the round avatar and the nickname from a UserEntity.
 */
package sa.t2.ibraq.ui.createChat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage

class ContactSelectedViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): ContactSelectedViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.cell_contact_selected, parent, false)
            return ContactSelectedViewHolder(view)
        }
    }

    fun bind(item: UserEntity) {
        // Views are looked up by ID on every bind, because the holder keeps no references to them.
        itemView.findViewById<AppCompatImageView>(R.id.imgProfile).apply {

            // The avatar is loaded from the URL that convertToThumnailURL derives from avatarUrl.
            loadCircleImage(item.avatarUrl.convertToThumnailURL())
        }
        itemView.findViewById<TextView>(R.id.txtViewNickName).apply {
            // Prefer the locally saved name, fall back to the account name
            text = if (!item.localName.isNullOrEmpty()) item.localName else item.name
        }


    }
}
