/*
 * Binds a UserEntity to a checkable contact row inflated from cell_select_contact_list, showing
 * the avatar and name. A tap anywhere on the row flips the checkbox, and the checkbox listener
 * turns that change into an add or remove callback.
 */
package sa.t2.ibraq.ui.createChat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage

class ContactViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): ContactViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.cell_select_contact_list, parent, false)
            return ContactViewHolder(view)
        }
    }

    /**
     * isChecked defaults to false, so callers must pass the current selection or a recycled row
     * shows unchecked.
     */
    fun bind(item: UserEntity, add:(UserEntity) -> Unit, remove:(UserEntity) -> Unit, isChecked:Boolean = false) {
        itemView.findViewById<AppCompatImageView>(R.id.imgProfile).apply {
            loadCircleImage(item.avatarUrl.convertToThumnailURL())
        }
        itemView.findViewById<TextView>(R.id.txtViewNickName).apply {
            text = item.getRealNameSpannable()
        }

        // Tapping the row toggles the checkbox
        itemView.setOnClickListener {
            // Flipping isChecked here fires the checked-change listener set below, and that
            // listener is what calls add or remove.
            itemView.findViewById<CheckBox>(R.id.checkBox).apply {
                this.isChecked = !itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
            }
        }
        // Set with no listener attached, so binding does not call add or remove.
        itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = isChecked
        // Attached only after the state is restored, and attached again on each bind so it
        // captures the current item.
        itemView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener { compoundButton, b ->
            if (b) add.invoke(item) else remove.invoke(item)
        }



    }

}
